package com.base.sniffer;

import android.content.DialogInterface;
import android.os.Message;

/**
 * An {@code OnClickListener} that handles the "cancel" button in a re-sent
 * entity dialog box.
 */
public final class ResubmitCancelListener implements DialogInterface.OnClickListener {
     /**
      * Cancel message from onFormResubmission; sending it drops the repost.
      */
     public final Message message;

     /**
      * Constructs a new {@link ResubmitCancelListener} with the given
      * {@link Message}.
      *
      * @param message a {@link Message}
      */
     public ResubmitCancelListener(final Message message) {
         this.message = message;
     }

     // implementation of DialogInterface.OnClickListener 
     @Override
     public final void onClick(final DialogInterface dialog, final int which) {
         message.sendToTarget();
     }
}
