/*
 * Shows the about page: the back arrow closes the screen, and on creation two text views are
 * filled from the installed package's app name and version name.
 */
package com.seldeLio.jinji.utils;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.seldeLio.jinji.R;

/**
 * About page: the app's name and installed version.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light mode asks for dark status bar icons.
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_about);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvAppName.setText(AppUtils.getAppName());
        // For example, version name 1.2.0 is shown as "V 1.2.0".
        tvVersion.setText("V " + AppUtils.getAppVersionName());
    }
}
