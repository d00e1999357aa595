package logging;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK's log, which no registry serves: it writes to logcat.
 */
public final class Logger {
    public static void logThrowable(int level, String message, Throwable error) {
        Log.println(level, "Analytics", message + "\n" + Log.getStackTraceString(error));
    }
}
