/*
 * WebView client that turns the HTML end card's first navigation into a close, or into an ad
 * action followed by a close.
 */
package com.obrivio.bd.endcard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlInterceptClient extends WebViewClient {
    final HtmlEndCardView owner;

    UrlInterceptClient(HtmlEndCardView htmlEndCardView) {
        this.owner = htmlEndCardView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Only the first URL acts. A close-prefixed URL just closes, and any other URL reports
            // the click, then closes. Returning true keeps the WebView from loading any URL.
            if (!this.owner.urlHandled) {
                if (url.startsWith(HtmlEndCardView.CLOSE_PREFIX)) {
                    this.owner.notifyClose();
                } else {
                    this.owner.handleAction(url);
                    this.owner.notifyClose();
                }
            }
            this.owner.urlHandled = true;
        } catch (Exception e) {
        }
        return true;
    }
}
