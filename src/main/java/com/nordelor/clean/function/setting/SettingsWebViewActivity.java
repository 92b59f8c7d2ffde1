/*
 * Shows a titled web page inside the settings area. The title and URL come from the launching
 * intent's extras, and links followed inside the page load in the same WebView.
 */
package com.nordelor.clean.function.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;

/**
 * Description：设置界面的内嵌网页。
 */

public class SettingsWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // A missing or empty title leaves the layout's own title text unchanged.
        String title = getIntent().getStringExtra("web_title_key");
        if (!TextUtils.isEmpty(title)) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
        String url = getIntent().getStringExtra("web_url_key");
        // With no URL the WebView is never looked up or set up, so webView stays null and no page
        // is shown.
        if (!TextUtils.isEmpty(url)) {
            webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true); // 支持JavaScript
            // Loads skip the cache, so the page is fetched from the network each time.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            // 页面内跳转仍在当前WebView中打开
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    webView.loadUrl(url);
                    return true;
                }
            });
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initContent() {
    }
}
