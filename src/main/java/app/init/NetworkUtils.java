package app.init;

import android.content.SharedPreferences;

/**
 * The app's settings over the shared preferences file "blion", which App.onCreate assigns.
 */
public final class NetworkUtils {
    public static SharedPreferences prefs;

    /**
     * Whole seconds the app has spent in the foreground, as AppOpenManager adds them up.
     */
    public static long getAppRunTimes() {
        return prefs == null ? 0 : prefs.getLong("app_run_times", 0);
    }
}
