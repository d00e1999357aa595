package app.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

    // ---- used by the browser area (home page ad, main menu, web view, web download prompt) ----

    /**
     * The ad-block switch (pref ad_filter), as last read.
     */
    public static boolean adFilter;

    /**
     * Whether a subscription was bought (pref subscribe).
     */
    public static boolean isSubscribed() {
        return prefs != null && prefs.getBoolean("subscribe", false);
    }

    /**
     * Whether the server turned ads on (pref open_id, from the server's open_ad).
     */
    public static boolean isOpenId() {
        return prefs != null && prefs.getBoolean("open_id", false);
    }

    /**
     * Foreground seconds after which ads show (pref server_config_run_times, from the server's
     * app_run_time).
     */
    public static long getServerConfigRunTimes() {
        return prefs == null ? 0 : prefs.getLong("server_config_run_times", 0);
    }

    /**
     * Whether the first download has finished (pref first_download_finished).
     */
    public static boolean isFirstDownloadFinished() {
        return prefs != null && prefs.getBoolean("first_download_finished", false);
    }

    /**
     * Whether downloads wait for Wi-Fi, so one on mobile data is asked for first (pref
     * only_wifi_download).
     */
    public static boolean isOnlyWifiDownload() {
        return prefs != null && prefs.getBoolean("only_wifi_download", false);
    }

    /**
     * The active network: 0 none, 1 Wi-Fi, 2 mobile data, 3 any other.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
        return 3;
    }
}
