package ads.overlay;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public final class DebugLog {
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
