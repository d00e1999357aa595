package com.base.sniffer;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * An {@code OnClickListener} that will handle the "cancel" button on a
 * http authentication dialog box.
 */
public final class AuthCancelListener implements DialogInterface.OnClickListener {

    /**
     * Must be answered exactly once, by this button, the login button or a cancel.
     */
    public final HttpAuthHandler handler;

    /**
     * Constructs a new {@code AuthCancelListener} with the given {@code HttpAuthHandler}.
     *
     * @param handler an {@code HttpAuthHandler} to cancel when called
     */
    public AuthCancelListener(final HttpAuthHandler handler) {
        this.handler = handler;
    }

    // implementation of DialogInterface.OnClickListener 
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        handler.cancel();
    }
}
