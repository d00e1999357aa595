package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads internal error log, which no registry serves.
 */
public final class g30 {
    public static void h(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
