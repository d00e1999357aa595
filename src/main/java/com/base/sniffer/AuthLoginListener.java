package com.base.sniffer;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

/**
 * An {@code OnClickListener} that will handle the "login" button on an
 * http authentication dialog box.
 */
public final class AuthLoginListener implements DialogInterface.OnClickListener {

    public final EditText username;
    public final EditText password;
    public final HttpAuthHandler handler;

    /**
     * Constructs a new {@link AuthLoginListener} with the given {@link EditText}s
     * for collecting the username and password as well as
     * the {@link HttpAuthHandler} for proceeding when the login occurs.
     *
     * @param usernameInput an {@link EditText} containing a username
     * @param passwordInput an {@link EditText} containing a password
     * @param theHandler an {@link HttpAuthHandler} to proceed when called
     */
    public AuthLoginListener(final EditText usernameInput,
                             final EditText passwordInput, final HttpAuthHandler theHandler) {
        username = usernameInput;
        password = passwordInput;
        handler = theHandler;
    }

    // implementation of DialogInterface.OnClickListener 
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String user = username.getText().toString();
        final String pw = password.getText().toString();
        // Whitespace is trimmed from both fields, so credentials that truly begin or end with
        // spaces cannot be entered.
        final String trimUsername = user.trim();
        final String trimPassword = pw.trim();
        // Empty fields still proceed, with empty strings for the username and password.
        handler.proceed(trimUsername, trimPassword);
    }
}
