/*
 * Shows a single web page: it switches the status bar to light mode, then loads the Intent's "url"
 * extra into the layout's WebView.
 */
package com.seldeLio.jinji.utils;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.seldeLio.jinji.R;

public class WebviewActivity extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_webview);
        mWebView = findViewById(R.id.webView);
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("url");
            mWebView.loadUrl(url);
        }
    }
}
