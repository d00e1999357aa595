/*
 * Answers an SSL warning dialog that is dismissed without pressing a button by cancelling the
 * error handler, so the insecure load stops.
 */
package com.base.sniffer;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslCancelListener implements DialogInterface.OnCancelListener {
    public final SslErrorHandler handler;

    public SslCancelListener(final SslErrorHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void onCancel(final DialogInterface dialog) {
        handler.cancel();
    }
}
