package logging;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public final class Logger {
    public static void logThrowable(int level, String message, Throwable error) {
        Log.println(level, "Analytics", message + "\n" + Log.getStackTraceString(error));
    }
}
