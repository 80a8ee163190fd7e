/*
 * Lets the user pick one of three hosting modes, stored as the integer 1, 2 or 3 under the
 * preference key "cloc_in_type" through SPStaticUtils. onCreate inflates the view binding first,
 * because initView and initEvent both read it. initView preselects the radio button for the saved
 * mode. The save handler writes the checked mode, shows a toast at the top of the screen and
 * closes the screen. getResources also keeps the font scale at the default.
 */
package com.seldeLio.jinji.utils.ui.login;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.databinding.ActivitySettingBinding;

/**
 * 设置界面，主要是切换托管模式
 */
public class SettingActivity extends AppCompatActivity {

    private ActivitySettingBinding binding;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏字体颜色
        BarUtils.setStatusBarLightMode(this,true);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
        initEvent();
    }

    private void initView() {
        // Falls back to 1 when nothing is saved yet. Any value other than 2 or 3 selects the
        // normal button, including unexpected ones such as 0 or 7.
        int cloc_in_type = SPStaticUtils.getInt("cloc_in_type", 1);
        if (cloc_in_type==2){
            binding.rbHoliday.setChecked(true);
        }else if (cloc_in_type==3){
            binding.rbWeekend.setChecked(true);
        }else {
            binding.rbNormal.setChecked(true);
        }
    }

    private void initEvent() {

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns -1 if no button is checked, so none of the branches match, nothing is
                // written, and the screen still closes.
                int checkedRadioButtonId = binding.rgType.getCheckedRadioButtonId();
                if (checkedRadioButtonId==R.id.rb_normal){
                    SPStaticUtils.put("cloc_in_type",1);
                    ToastUtils.make().setGravity(Gravity.TOP,0,0).setDurationIsLong(true).show("已切换为常年托模式");
                }else if (checkedRadioButtonId==R.id.rb_holiday){
                    SPStaticUtils.put("cloc_in_type",2);
                    // Only the holiday mode toast uses red text.
                    ToastUtils.make().setGravity(Gravity.TOP,0,0).setTextColor(Color.RED).setDurationIsLong(true).show("已切换为假期托模式");
                }else if (checkedRadioButtonId==R.id.rb_weekend){
                    SPStaticUtils.put("cloc_in_type",3);
                    ToastUtils.make().setGravity(Gravity.TOP,0,0).setDurationIsLong(true).show("已切换为周末托模式");
                }
                // Runs on every path, so the screen closes whether or not a mode was saved.
                finish();
            }
        });
    }


    //字体缩放固定为默认值，不随系统设置变化
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // If the system font scale is, say, 1.3, a fresh default Configuration with fontScale 1.0
        // replaces the whole current configuration, not just the scale. Once the scale is 1, later
        // calls skip the update.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }
}
