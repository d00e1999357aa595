package tracking;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 * Its log goes to logcat while logEnabled is true.
 */
public final class Analytics {
    public static boolean logEnabled = true;
    public static int logLevel = Log.WARN;

    public static boolean isReady() {
        return true;
    }

    public static void log(int level, String message) {
        if (logEnabled && level >= logLevel) Log.println(level, "Analytics", message);
    }
}
