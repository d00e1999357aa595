/*
 * Runnable base whose run calls runSafely and catches any Throwable, Errors included. The
 * throwable is reported through Logger and DebugLog, so it never reaches the thread running the
 * task.
 */
package ads.overlay;

import android.util.Log;

import logging.Logger;

public abstract class SafeRunnable implements Runnable {
    public abstract void runSafely() throws Exception;

    @Override
    public final void run() {
        try {
            runSafely();
        } catch (Throwable e) {
            Logger.logThrowable(5, "Internal exception caught and handled by SafeRunnable.", e);
            Log.getStackTraceString(e);
            DebugLog.error("SafeRunnableException", "Internal exception caught and handled by SafeRunnable.", e);
        }
    }

}
