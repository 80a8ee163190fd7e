/*
 * Shows the outcome of a clock-in attempt in a bottom sheet: an icon, a title and a description,
 * plus either the stored location name or the allowed attendance time slots. Callers pass the
 * outcome through setStatus, which may run before or after the popup inflates its layout. If it
 * runs before, it only stores the values and onCreate renders them; if it runs after, it redraws
 * the bound views directly. Two specific description strings switch to the invalid-attempt view
 * that clockInvalid builds from time slots cached in SPStaticUtils. getResources pins the font
 * scale to the default, so text sizes ignore the system font setting.
 */
package com.seldeLio.jinji.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.bean.GetCheckinSettingBean;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.orhanobut.logger.Logger;

/**
 * Description: 打卡结果底部弹窗
 */
public class ResultPopup extends BottomPopupView {

    private TextView mTvStatus;
    private TextView mTvDes;
    private TextView mTvWorkTime;
    private TextView mTvGetOffWorkTime;
    private TextView mTvAddress;
    private LinearLayout mLlAddress, mLlStatus, mLlWorkTime;
    private ImageView mIvStatus;
    /**
     * These hold the values from setStatus so that onCreate can still render them when setStatus
     * ran first.
     */
    private String des, topTitle;
    private boolean status;
    private boolean showAddress;

    public ResultPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvStatus = findViewById(R.id.tv_status);
        mTvDes = findViewById(R.id.tv_des);
        mTvWorkTime = findViewById(R.id.tv_work_time);
        mTvGetOffWorkTime = findViewById(R.id.tv_get_off_work_time);
        mTvAddress = findViewById(R.id.tv_address);
        mLlAddress = findViewById(R.id.ll_address);
        mIvStatus = findViewById(R.id.iv_status);
        mLlStatus = findViewById(R.id.ll_status);
        mLlWorkTime = findViewById(R.id.ll_work_time);
        Logger.d("----- QQMsgPopup   onCreate  ");
        // Both messages mean the attempt fell outside the allowed time, so the time-slot table
        // replaces the normal result view.
        if ("打卡无效".equals(des) || "请在考勤时段内打卡".equals(des)) {
            clockInvalid();
        } else {
            mLlWorkTime.setVisibility(GONE);
            mTvStatus.setText(topTitle);
            mTvDes.setTextColor(Color.parseColor("#1B1919"));
            if (status) {
                mTvDes.setText(des);
                mLlStatus.setBackgroundResource(R.drawable.status_bg_blue);
            } else {
                mLlStatus.setBackgroundResource(R.drawable.status_bg_red);
                mTvDes.setVisibility(VISIBLE);
                // A failed result with blank text, such as null or "  ", gets a fallback prompt
                // here. setStatus has no such fallback and shows des exactly as given.
                if (StringUtils.isTrimEmpty(des)) {
                    mTvDes.setText("请重试或联系管理员\n确认学生是否上传人脸照片");
                } else {
                    mTvDes.setText(des);
                }
            }
            mIvStatus.setImageResource(status ? R.drawable.ic_right : R.drawable.ic_error);
            // The address row needs three things: a successful result, the caller's showAddress
            // flag and a stored locationOn of "1". With nothing stored, the default "0" keeps the
            // row hidden.
            String location_on = SPStaticUtils.getString("locationOn", "0");
            String location_name = SPStaticUtils.getString("location_name", "");
            Logger.d("Logger ----- 显示地址  " + status);
            Logger.d("Logger ----- 显示地址  " + showAddress);
            Logger.d("Logger ----- 显示地址 locationOn  " + location_on);
            if (status && showAddress && "1".equals(location_on)) {
                mLlAddress.setVisibility(VISIBLE);
                mTvAddress.setText(location_name);
            } else {
                mLlAddress.setVisibility(GONE);
            }
        }
    }

    public void setStatus(String des, boolean status, String topTitle, boolean showAddress) {
        this.des = des;
        this.status = status;
        this.topTitle = topTitle;
        this.showAddress = showAddress;
        if ("打卡无效".equals(des) || "请在考勤时段内打卡".equals(this.des)) {
            Logger.d("Logger   请在考勤时段内打卡");
            clockInvalid();
        } else if (mTvStatus != null) {
            Logger.e("Logger setStatus; " + des);
            mLlWorkTime.setVisibility(GONE);
            mTvStatus.setText(topTitle);
            mTvDes.setTextColor(Color.parseColor("#1B1919"));
            if (status) {
                mTvDes.setText(des);
            } else {
                mTvDes.setVisibility(VISIBLE);
                mTvDes.setText(des);
            }
            mIvStatus.setImageResource(status ? R.drawable.ic_right : R.drawable.ic_error);
            mLlStatus.setBackgroundResource(status ? R.drawable.status_bg_blue : R.drawable.status_bg_red);
            String location_on = SPStaticUtils.getString("locationOn", "0");
            String location_name = SPStaticUtils.getString("location_name", "");
            Logger.d("Logger locationOn; " + location_on);

            if (status && showAddress && "1".equals(location_on)) {
                Logger.d("----- 显示地址  ");
                mLlAddress.setVisibility(VISIBLE);
                mTvAddress.setText(location_name);
            } else {
                mLlAddress.setVisibility(GONE);
            }
        }
    }

    /**
     * 打卡无效：提示在考勤时段内打卡并显示考勤时段
     */
    public void clockInvalid() {

        Logger.d("Logger   请在考勤时段内打卡 222");
        // Before onCreate the views are null and this does nothing. onCreate calls it again once
        // the views exist.
        if (mTvStatus != null) {
            Logger.d("Logger   mTvStatus 不为 null");
            mIvStatus.setImageResource(R.drawable.ic_error);
            mLlStatus.setBackgroundResource(R.drawable.status_bg_error);
            mTvStatus.setText("打卡无效");
            mLlWorkTime.setVisibility(VISIBLE);
            Logger.d("-----打卡无效  ");
            String workTimes = SPStaticUtils.getString("workTimes", "");
            // The "{}" defaults let Gson build empty DTOs when no slot has been cached, so the
            // getters below are called on real objects.
            String workTime1 = SPStaticUtils.getString("workTime1", "{}");
            String workTime2 = SPStaticUtils.getString("workTime2", "{}");
            String workTime3 = SPStaticUtils.getString("workTime3", "{}");
            GetCheckinSettingBean.DataDTO.WorkTime1DTO workTimeWorkTime1 = GsonUtils.fromJson(workTime1, GetCheckinSettingBean.DataDTO.WorkTime1DTO.class);
            GetCheckinSettingBean.DataDTO.WorkTime2DTO workTimeWorkTime2 = GsonUtils.fromJson(workTime2, GetCheckinSettingBean.DataDTO.WorkTime2DTO.class);
            GetCheckinSettingBean.DataDTO.WorkTime3DTO workTimeWorkTime3 = GsonUtils.fromJson(workTime3, GetCheckinSettingBean.DataDTO.WorkTime3DTO.class);
            StringBuffer sb1 = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            // workTimes picks the layout. "1" shows one slot from workTime1, "2" shows two lines
            // (workTime2, then workTime3), and any other value leaves both rows empty. For
            // example, with "2" the start column shows workTime2's first and last start times
            // joined by "--", then a newline, then the same pair for workTime3.
            if ("1".equals(workTimes)) {
                sb1.append(workTimeWorkTime1.getFirstBeginWorkTime());
                sb1.append("--");
                sb1.append(workTimeWorkTime1.getLastBeginWorkTime());
                sb2.append(workTimeWorkTime1.getFirstEndWorkTime());
                sb2.append("--");
                sb2.append(workTimeWorkTime1.getLastEndWorkTime());
            } else if ("2".equals(workTimes)) {
                sb1.append(workTimeWorkTime2.getFirstBeginWorkTime());
                sb1.append("--");
                sb1.append(workTimeWorkTime2.getLastBeginWorkTime());
                sb2.append(workTimeWorkTime2.getFirstEndWorkTime());
                sb2.append("--");
                sb2.append(workTimeWorkTime2.getLastEndWorkTime());

                sb1.append("\n");
                sb1.append(workTimeWorkTime3.getFirstBeginWorkTime());
                sb1.append("--");
                sb1.append(workTimeWorkTime3.getLastBeginWorkTime());
                sb2.append("\n");
                sb2.append(workTimeWorkTime3.getFirstEndWorkTime());
                sb2.append("--");
                sb2.append(workTimeWorkTime3.getLastEndWorkTime());
            }
            mTvDes.setTextColor(Color.RED);
            mTvDes.setText("请在员工考勤时段内打卡");
            mTvWorkTime.setText(sb1.toString());
            mTvGetOffWorkTime.setText(sb2.toString());
        } else {
            Logger.d("Logger   mTvStatus 为 null");
        }

    }

    @Override
    protected void onShow() {
        super.onShow();
        Logger.d("Logger 打卡结果 onShow ");
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 70% of screen height. On a 2000 px screen the cast truncates 1400.0 to
        // 1400.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // setToDefaults gives a configuration with font scale 1, and updateConfiguration applies
        // it to this Resources object, so later lookups through it ignore the user's font size.
        // The check skips this update when the scale is already 1.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_qq_msg;
    }

}
