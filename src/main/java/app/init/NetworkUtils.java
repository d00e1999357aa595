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

    // --- Used by the download area (sniffed-media sheet, download menus) ---

    /**
     * Free speed downloads left, as last read from or written to "try_number".
     */
    public static int serverRunTimes;

    public static boolean isSubscribed() {
        return prefs != null && prefs.getBoolean("subscribe", false);
    }

    /**
     * The server's open_ad switch, which ServerConfigParser stores under "open_id".
     */
    public static boolean isOpenId() {
        return prefs != null && prefs.getBoolean("open_id", false);
    }

    /**
     * The run count from the server config; ads and the paywall apply only after it.
     */
    public static long getServerConfigRunTimes() {
        return prefs == null ? 0 : prefs.getLong("server_config_run_times", 0);
    }

    public static boolean isFirstDownloadFinished() {
        return prefs != null && prefs.getBoolean("first_download_finished", false);
    }

    /**
     * The "only Wi-Fi download" setting: when on, a download on mobile data asks first.
     */
    public static boolean isOnlyWifiDownload() {
        return prefs != null && prefs.getBoolean("only_wifi_download", false);
    }

    /**
     * 0 no network, 1 Wi-Fi (or another non-mobile network), 2 mobile data.
     */
    public static int getNetworkType(android.content.Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == android.net.ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }
}
