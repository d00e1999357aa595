package app.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's settings over the shared preferences file "blion", which App.onCreate assigns.
 */
public final class NetworkUtils {
    /**
     * Null until assigned. Every getter here then returns 0 or false, and markFoldUpdateDone
     * writes nothing.
     */
    public static SharedPreferences prefs;

    /**
     * Mirrors of stored values: "subscribe", the server's download switch, "only_wifi_download"
     * and "ad_filter".
     */
    public static boolean subscribed;
    public static boolean downloadSwitch;
    public static boolean onlyWifiDownload;
    public static boolean adFilterEnabled;
    public static int serverRunTimes;

    /**
     * Whole seconds the app has spent in the foreground, as AppOpenManager adds them up.
     */
    public static long getAppRunTimes() {
        return prefs == null ? 0 : prefs.getLong("app_run_times", 0);
    }

    /**
     * The foreground seconds the server asks for before ads show (server app_run_time).
     */
    public static long getServerConfigRunTimes() {
        return prefs == null ? 0 : prefs.getLong("server_config_run_times", 0);
    }

    public static boolean isSubscribed() {
        return prefs != null && prefs.getBoolean("subscribe", false);
    }

    /**
     * The server's open_ad switch, stored under open_id.
     */
    public static boolean isOpenId() {
        return prefs != null && prefs.getBoolean("open_id", false);
    }

    /**
     * Set by the downloads list (TaskListener) when a download first finishes.
     */
    public static boolean isFirstDownloadFinished() {
        return prefs != null && prefs.getBoolean("first_download_finished", false);
    }

    /**
     * Off by default: with nothing stored, downloads on mobile data start without asking.
     */
    public static boolean isOnlyWifiDownload() {
        return prefs != null && prefs.getBoolean("only_wifi_download", false);
    }

    /**
     * Marks the move of the old download folder as done, so it is not offered again.
     */
    public static void markFoldUpdateDone() {
        if (prefs != null) {
            // apply writes to disk in the background, but the next read already sees true.
            prefs.edit().putBoolean("finish_update_fold", true).apply();
        }
    }

    /**
     * The active network: 0 none, 1 Wi-Fi, 2 mobile data, 3 any other.
     */
    public static int getNetworkType(Context context) {
        // A missing service or no active network counts as 0, as does one that is not connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        // A connected network of a type other than Wi-Fi or mobile, such as Ethernet, gives 3.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
        return 3;
    }
}
