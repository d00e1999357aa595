package app.init;

import android.content.Context;
import android.text.TextUtils;

import com.base.common.AppGlobals;
import com.base.common.HttpClients;
import com.base.common.OkCallbackAdapter;

import okhttp3.HttpUrl;
import okhttp3.Request;

import video.download.tube.player.browse.blion.R;

/**
 * The server configuration: where to update the app, which versions must update, and the
 * download switch. ServerConfigParser fills it from the response of fetchUpdateConfig.
 */
public final class UpdateConfig {
    /**
     * Set by AcyMain so the configuration is asked for once per process.
     */
    public static boolean checked;
    /**
     * True while a request is on its way.
     */
    public static boolean started;
    /**
     * The server's download_switch.
     */
    public static boolean downloadSwitch;
    /**
     * The server's app_update_url, opened by the update prompts.
     */
    public static String updateUrl;
    /**
     * The server's app_update_version.
     */
    public static int updateVersion;
    /**
     * The server's force_update_version: installed version codes that must update.
     */
    public static int[] codes;

    /**
     * Asks for the configuration with a GET of the address stored in the preference
     * "update_config_url" (default: the string resource update_config_url, empty). With no
     * address set (or one that is not an http(s) URL) nothing is asked.
     */
    public static void fetchUpdateConfig() {
        Context context = AppGlobals.application;
        // started blocks a second request while one is on its way. In this class only
        // FetchCallback.onComplete clears it.
        if (context == null || started) return;
        String url = context.getString(R.string.update_config_url);
        if (NetworkUtils.prefs != null) {
            // A stored preference wins over the resource; an empty stored value also means no
            // request.
            url = NetworkUtils.prefs.getString("update_config_url", url);
        }
        // HttpUrl.parse returns null for anything not http or https, so such an address returns
        // without setting started.
        HttpUrl address = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (address == null) return;
        // Set before enqueue, so a fetch called again before the response is ignored.
        started = true;
        Request request = new Request.Builder().url(address).get().build();
        HttpClients.getClient().newCall(request).enqueue(new OkCallbackAdapter(new FetchCallback()));
    }

    /**
     * "true" or "1" (any case) count as on; anything else as off.
     */
    public static boolean parseBoolean(String value) {
        // Example: "TRUE" and "1" are on; "yes", " 1" and null are off.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * An empty value or "null" counts as absent.
     */
    public static String parseStringValue(String value) {
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) return null;
        // Whitespace is trimmed only after the checks. A value of only spaces comes back as an
        // empty string, and " null " comes back as "null".
        return value.trim();
    }

    /**
     * A value that is not a whole number counts as 0.
     */
    public static int parseInteger(String value) {
        try {
            // Null also gives 0 through the caught exception. " 42 " gives 42; "4.2" and values
            // past int range give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Told when a request has ended without a configuration, so the next fetch may start.
     */
    public static final class FetchCallback implements AppGlobals.ResultCallback {
        public void onComplete() {
            started = false;
        }
    }
}
