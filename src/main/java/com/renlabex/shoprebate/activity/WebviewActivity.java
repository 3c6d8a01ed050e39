/*
 * Loads one URL into a WebView with JavaScript, DOM storage and database storage enabled, and
 * shows the load progress in a bar. Back first walks the page history and only then leaves through
 * leave(), which the top bar's left button also calls.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.entity.ArticleEntity;
import com.renlabex.shoprebate.view.TopBarLayout;

/**
 * Opens one page in a WebView: the "clickurl" extra, or the buy link of the "articleEntity" extra.
 * When opened from the splash ad ("isFromGuide"), leaving the page goes on to MainActivity.
 */
public class WebviewActivity extends RebateActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TopBarLayout topBar;
    private boolean isFromGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String url = getIntent().getStringExtra("clickurl");
        String title = null;
        // An article extra takes precedence: its buy URL replaces any clickurl, and its comment
        // becomes the title.
        ArticleEntity article = (ArticleEntity) getIntent().getSerializableExtra("articleEntity");
        if (article != null) {
            url = article.getBuy_url();
            title = article.getComment();
        }
        isFromGuide = getIntent().getBooleanExtra("isFromGuide", false);

        topBar = findViewById(R.id.webview_activity_top);
        progressBar = findViewById(R.id.webview_activity_progress);
        webView = findViewById(R.id.webview_activity_web);
        topBar.getLeftImg().setOnClickListener(v -> leave());
        // Without an article, or with an empty comment, the title stays as the layout sets it.
        if (!TextUtils.isEmpty(title)) {
            topBar.getCenterTextView().setText(title);
        }
        // The settings go in before loadUrl so the first load already uses them.
        configWebView();
        // With neither extra, or an empty URL, the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void configWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        // A plain WebViewClient keeps tapped links loading in this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is reset to 0, so it reads empty once a page finishes; for
                // example 40, 80 and then 100 show as 40, 80 and 0.
                if (newProgress == 100) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * The splash ad finished GuideActivity before opening this page, so MainActivity is opened here.
     */
    private void leave() {
        if (isFromGuide) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page's history and leaves only once there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            leave();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebviewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebviewActivity");
        MobclickAgent.onPause(this);
    }
}
