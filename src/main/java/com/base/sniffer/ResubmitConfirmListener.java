package com.base.sniffer;

import android.content.DialogInterface;
import android.os.Message;

/**
 * An {@code OnClickListener} that will handle the "confirm" button on
 * a resubmit request dialog box.
 */
public final class ResubmitConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Resend message from onFormResubmission; sending it reposts the form data.
     */
    public final Message message;

    /**
     * Constructs a new {@code ResubmitConfirmListener} with the given
     * {@code Message}.
     *
     * @param message a {@code Message} to be sent
     */
    public ResubmitConfirmListener(final Message message) {
        this.message = message;
    }

    // implementation of DialogInterface.OnClickListener 
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        message.sendToTarget();
    }
}
