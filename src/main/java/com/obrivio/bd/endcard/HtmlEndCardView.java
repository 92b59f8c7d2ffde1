/*
 * End card that renders the ad strategy's content in a full-size WebView. Display mode 1 loads the
 * strategy's cache key as a URL. Any other mode loads its title field as HTML. Navigation is
 * routed through UrlInterceptClient, which calls back into handleAction and notifyClose and reads
 * the urlHandled flag.
 */
package com.obrivio.bd.endcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obrivio.ads.AdConstants;
import com.obrivio.bd.request.model.AdRequestInfo;
import com.obrivio.bd.request.model.PlacementConfig;
import com.obrivio.bd.util.DisplayUtils;
import com.obrivio.bd.video.AdView2;
import com.obrivio.common.Preconditions;

public class HtmlEndCardView extends AdView2<AdRequestInfo> {
    private Context context;
    private WebView webView;
    private PlacementConfig adContent;
    private static final String tagName = AdConstants.TAG_HTML_END_CARD;
    static final String CLOSE_PREFIX = AdConstants.CLOSE_PREFIX_URL;
    /**
     * UrlInterceptClient sets this after the first intercepted navigation, so later navigations
     * trigger nothing.
     */
    volatile boolean urlHandled;


    public HtmlEndCardView(Context context) {
        super(context);
        initWebView(context);
    }

    @Override
    public void bindViews() {
        // Requires setRenderData first, because adContent is dereferenced directly.
        if (adContent.getDisplayMode() == 1) {
            loadUrl(adContent.getCacheKey());
        } else {
            loadHtml(adContent.getTitle());
        }
    }

    @Override
    public void switchLayout(int newLayoutType) {

    }

    public void initWebView(Context context) {
        this.context = context;
        // Any failure while creating or configuring the WebView is printed and swallowed, which
        // may leave webView null. loadUrl and loadHtml check for that.
        try {
            this.webView = new WebView(this.context);
            this.webView.setBackgroundColor(Color.BLACK);
            WebSettings settings = this.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            this.setVerticalScrollBarEnabled(false);
            this.setHorizontalScrollBarEnabled(false);
            settings.setSupportZoom(false);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setBlockNetworkImage(false);
            // Mixed-content mode exists only from API 21, so older versions keep the WebView
            // default.
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            this.webView.setWebChromeClient(new WebChromeClient());
            this.webView.setWebViewClient(new UrlInterceptClient(this));
            LinearLayout.LayoutParams webViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(this.webView, webViewParam);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridden so that UrlInterceptClient, in this package, may call it.
     */
    @Override
    protected void handleAction(String url) {
        super.handleAction(url);
    }

    /**
     * Overridden so that UrlInterceptClient, in this package, may call it.
     */
    @Override
    protected void notifyClose() {
        super.notifyClose();
    }

    @Override
    public void release() {
        // Recycles the WebView and drops the stored strategy.
        DisplayUtils.recycleViews(webView);
        adContent = null;
    }

    public void loadUrl(String url) {
        // A null or empty URL is ignored, as is a missing WebView.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void loadHtml(String html) {
        if (webView != null && !TextUtils.isEmpty(html)) {
            // Removes that exact commented window.open line and passes the rest through unchanged.
            // The MIME type and encoding come from AdConstants.
            String fixHtml = html.replace("// window.open('', '_self', '');", "");
            webView.loadData(fixHtml, AdConstants.MIME_TYPE, AdConstants.ENCODING);
        }
    }

    @Override
    public void setRenderData(AdRequestInfo reqInfo) {
        // Each level is checked, so a missing config or strategy fails here instead of later in
        // bindViews.
        Preconditions.checkNotNull(reqInfo);
        Preconditions.checkNotNull(reqInfo.getConfig());
        Preconditions.checkNotNull(reqInfo.getConfig().getStrategy());
        adContent = reqInfo.getConfig().getStrategy();
    }
}
