/*
 * Handler bound to the given looper, optionally with a MessageCallback passed through as the
 * Handler's callback.
 */
package ipc;

import android.os.Handler;
import android.os.Looper;

import messaging.MessageCallback;

public class MainThreadHandler extends Handler {

    public MainThreadHandler(final Looper looper) {
        super(looper);
        Looper.getMainLooper();
    }

    public MainThreadHandler(final Looper looper, final MessageCallback callback) {
        super(looper, callback);
        Looper.getMainLooper();
    }
}
