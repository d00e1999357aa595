/*
 * Applies a server configuration JSON on the main thread. It decodes the bytes as UTF-8 and stores
 * the download switch and several ad and count settings in NetworkUtils.prefs. It then compares
 * the offered app version with the installed one and sends an update or force-update command
 * through CommandBus. The settings are read from the top level of the JSON, not from its data
 * field. A null callback skips every setting, and an exception inside the settings block silently
 * stops the keys after it.
 */
package com.base.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.init.NetworkUtils;
import app.init.UpdateConfig;

public final class ServerConfigParser implements Runnable {
    public final byte[] body;
    public final AppGlobals.ResultCallback callback;

    public ServerConfigParser(byte[] body, AppGlobals.ResultCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    public void run() {
        final byte[] body = this.body;
        final AppGlobals.ResultCallback callback = this.callback;
        String response = null;
        int code = 0;
        String message = null;
        String data = null;
        JSONObject obj = null;
        JSONArray jsonArray = null;

        try {
            response = new String(body, StandardCharsets.UTF_8);

            // 尝试解析为JSONObject取出 "code"
            JSONObject rootObj = new JSONObject(response);
            code = rootObj.getInt("code");
            message = rootObj.getString("msg");
            data = rootObj.optString("data");

            // 检查是否有子 JSONObject 或 JSONArray
            obj = rootObj.optJSONObject("data");
            // data may hold either an object or an array; the array is looked for only when it is
            // not an object.
            if (obj == null) {
                jsonArray = rootObj.optJSONArray("data");
            }
        } catch (JSONException ignored) {
        }

        if (callback != null) {
            // started is cleared before parsing, so it is reset even when the settings block
            // throws.
            UpdateConfig.started = false;
            try {
                // The body is parsed again here, so a body that failed the first parse also fails
                // this one, and nothing below runs.
                JSONObject json = new JSONObject(response);

                // The same flag goes to NetworkUtils.downloadSwitch, UpdateConfig.downloadSwitch and
                // the enable_download preference.
                NetworkUtils.downloadSwitch = UpdateConfig.downloadSwitch = UpdateConfig.parseBoolean(json.optString("download_switch"));

                NetworkUtils.prefs.edit().putBoolean("enable_download", NetworkUtils.downloadSwitch).apply();

                UpdateConfig.updateUrl = UpdateConfig.parseStringValue(json.optString("app_update_url"));

                String s = UpdateConfig.parseStringValue(json.optString("app_update_version"));
                // A value that is not a number counts as 0 (no update offered), so the later
                // settings are still applied.
                if (s != null) {
                    UpdateConfig.updateVersion = UpdateConfig.parseInteger(s);
                }

                try {
                    s = UpdateConfig.parseStringValue(json.optString("force_update_version"));
                    // force_update_version is a comma-separated list: "12,13" gives codes {12,
                    // 13}. A single entry that is not a number, such as "12,x", sets codes to
                    // null, so no version is forced.
                    if (s != null && s.length() > 0) {
                        String[] sv = s.split(",");
                        UpdateConfig.codes = new int[sv.length];
                        for (int i = 0; i < sv.length; i++) {
                            UpdateConfig.codes[i] = Integer.parseInt(sv[i]);
                        }
                    }
                } catch (Exception e) {
                    UpdateConfig.codes = null;
                }

                // App.instance serves as the context here; App.onCreate sets it in every process.
                Context packageContext = App.instance;

                PackageManager manager = packageContext.getPackageManager();
                // If the package lookup fails, the installed version stays 0, so any positive
                // server version counts as newer.
                int versionCode = 0;
                try {
                    PackageInfo info = manager.getPackageInfo(packageContext.getPackageName(), 0);
                    versionCode = info.versionCode;
                } catch (Exception e) {
                }

                if (!TextUtils.isEmpty(UpdateConfig.updateUrl)) {
                    // An update is offered only when a URL is set and the server version is higher
                    // than the installed one. It is forced when the installed version is in codes.
                    // For example, installed 12, updateVersion 14 and codes {12} sends the force-update
                    // command.
                    if (UpdateConfig.updateVersion > versionCode) {
                        int a = 0;
                        if (UpdateConfig.codes != null && UpdateConfig.codes.length > 0) {
                            for (int i = 0; i < UpdateConfig.codes.length; i++) {
                                if (versionCode == UpdateConfig.codes[i]) {
                                    a = 1;
                                    break;
                                }
                            }
                        }

                        if (a != 0) {
                            // Both commands go through CommandBus with App.instance as the context
                            // and no payload.
                            CommandBus.sendCommand(App.instance, "cmd_bus_force_update_app", null);
                        } else {
                            CommandBus.sendCommand(App.instance, "cmd_bus_update_app", null);
                        }
                    }

                }

                // Each remaining key is written only when present and not empty, so a missing key
                // keeps the stored preference. open_ad is stored under the key open_id.
                if (!json.optString("open_ad").isEmpty()) {
                    boolean ad = UpdateConfig.parseBoolean(json.optString("open_ad"));
                    SharedPreferences sp = NetworkUtils.prefs;
                    if (sp != null) {
                        sp.edit().putBoolean("open_id", ad).apply();
                    }
                }

                if (!json.optString("app_run_time").isEmpty()) {
                    long count = UpdateConfig.parseInteger(json.optString("app_run_time"));
                    NetworkUtils.prefs.edit().putLong("server_config_run_times", count).apply();
                }

                if (!json.optString("open_banner_ad").isEmpty()) {
                    boolean ad = UpdateConfig.parseBoolean(json.optString("open_banner_ad"));
                    NetworkUtils.prefs.edit().putBoolean("open_banner_ad", ad).apply();
                }

                if (!json.optString("download_live_count").isEmpty()) {
                    int count = UpdateConfig.parseInteger(json.optString("download_live_count"));
                    NetworkUtils.prefs.edit().putInt("download_live_count", count).apply();
                }

            } catch (Exception e) {
            }
        }
    }
}
