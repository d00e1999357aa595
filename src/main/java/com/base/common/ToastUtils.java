/*
 * Shows toasts from any thread by posting to the main looper, cancelling the previous toast first
 * so at most one is on screen.
 */
package com.base.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast辅助类
 */
public final class ToastUtils {
    /**
     * Bound to the main looper, so toasts are created there whichever thread calls showToast.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Toast toast;

    public static void showToast(final Context context, final String text, final boolean longDuration) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // All reads and writes here run on the main thread, in posting order.
                Toast previous = ToastUtils.toast;
                if (previous != null) {
                    previous.cancel();
                }
                ToastUtils.toast = Toast.makeText(context, text, !longDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                ToastUtils.toast.setText(text);
                ToastUtils.toast.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.toast.show();
            }
        });
    }
}
