/*
 * Receives find-in-page results from the WebView but passes none of them on; it only calls
 * getClass on the view's listener when one is set.
 */
package com.base.sniffer;

import android.webkit.WebView;

public final class WebViewFindListener implements WebView.FindListener {
    public final CLWebView webView;

    public WebViewFindListener(CLWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onFindResultReceived(int id, int count, boolean flag) {
        if( webView.listener != null )
        {
            webView.listener.getClass();
        }
    }
}
