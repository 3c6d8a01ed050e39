/*
 * Shows the user agreement page from the server in a WebView, with a loading dialog from page
 * start until page finish. The top bar's left image closes the screen, and onResume and onPause
 * report page start and end to the analytics library.
 */
package com.renlabex.shoprebate.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.view.TopBarLayout;

/**
 * 用户协议activity
 */
public class UserAgreementActivity extends RebateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        setupWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserAgreementActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserAgreementActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 配置webview
     */
    private void setupWebView() {
        ((TopBarLayout) findViewById(R.id.user_agreement_top)).getLeftImg().setOnClickListener(v -> finish());
        // The settings below enable JavaScript and zoom, and the wide viewport with overview mode
        // scales the page to fit the screen width.
        WebView webView = findViewById(R.id.user_agreement_wv);
        WebSettings settings = webView.getSettings();
        // 设置js可用
        settings.setJavaScriptEnabled(true);
        // 设置支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Each page start shows the loading dialog and each page finish dismisses it, so pages
        // reached through links show it too.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 加载等待对话框
                ProgressDialogHelper.showLoadingDialog(UserAgreementActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 取消等待对话框
                ProgressDialogHelper.dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so links load inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The "shoprebate.server" setting (e.g. the backend stand-in), when set, takes the host's place.
        webView.loadUrl(System.getProperty("shoprebate.server", "http://app.example") + "/rebate/index.php?m=other&p=protocol");
    }

}
