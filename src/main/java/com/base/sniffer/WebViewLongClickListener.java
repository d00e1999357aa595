/*
 * Handles long presses on a CLWebView by hit-testing the pressed element. A pressed image opens
 * the host layout's menu with the image URL. An image inside a link, or a plain link, makes the
 * view request the focused link with a message from its messageHandler, which receives the result.
 * Images and plain links consume the press. Image links, other hits and a view without a listener
 * return false, so default handling continues.
 */
package com.base.sniffer;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import video.download.tube.player.browse.blion.layer.BrowserLayout.BrowserCallback;
import video.download.tube.player.browse.blion.layer.BrowserLayout.BrowserLayerHost;

public final class WebViewLongClickListener implements View.OnLongClickListener {
    public final CLWebView webView;

    public WebViewLongClickListener(CLWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        if( webView.listener == null  )return false;

        final CLWebView.BrowserHost host = webView.listener;

        WebView.HitTestResult result = webView.getHitTestResult();

        if (result != null)
        {
            switch( result.getType() )
            {
                case WebView.HitTestResult.IMAGE_TYPE : // hit image
                {
                    String image = result.getExtra();

                    // Assumes the view's listener is a BrowserLayerHost; any other BrowserHost
                    // would fail this cast.
                    BrowserLayerHost layerHost = (BrowserLayerHost) host;

                    BrowserCallback callback = layerHost.layout.listener;
                    if( callback != null )
                    {
                        callback.showMenu(null, null, image );
                    }
                }
                return true;

                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE : // hit image inside a link
                {
                    Message message = webView.messageHandler.obtainMessage( );
                    // The image URL travels in obj. requestFocusNodeHref adds the link details to
                    // the message's data and sends the message to its target.
                    message.obj = result.getExtra( );
                    webView.requestFocusNodeHref( message );
                }
                break;

                case WebView.HitTestResult.SRC_ANCHOR_TYPE : // hit link
                {
                    webView.requestFocusNodeHref( webView.messageHandler.obtainMessage( ) );
                    return true;
                }

                default: // other types
                    break;
            }
        }

        return false;
    }
}
