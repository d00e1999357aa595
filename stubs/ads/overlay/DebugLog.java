package ads.overlay;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK's error log, which no registry serves: it writes to logcat.
 */
public final class DebugLog {
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
