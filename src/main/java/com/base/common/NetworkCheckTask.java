/*
 * Posted to AppGlobals.mainHandler after an HTTP failure; it checks whether the device has an
 * active network and then completes the fetch callback. The connectivity result picks a branch,
 * but both branches end in the same onComplete call, so the callback finishes whether the device
 * is online or not. A null callback does nothing.
 */
package com.base.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import app.init.UpdateConfig.FetchCallback;

import java.io.IOException;

public final class NetworkCheckTask implements Runnable {
    public final AppGlobals.ResultCallback callback;
    public final IOException error;

    public NetworkCheckTask(AppGlobals.ResultCallback c, IOException exception) {
        this.callback = c;
        this.error = exception;
    }

    public void run() {

        // The cast comes before the null check. A null callback passes the cast, but a callback
        // that is not null must be a FetchCallback or this throws ClassCastException.
        FetchCallback c = (FetchCallback) callback;

        if (callback != null) {
            Context ctx = AppGlobals.application;

            // Stays false when the application context or the ConnectivityManager is missing, so
            // an unknown state counts as offline.
            boolean isOnline = false;

            if (ctx != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // getActiveNetwork needs API 23, so older devices use the NetworkInfo check
                    // instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // 兼容旧版：判断 NetworkInfo 是否已连接
                        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                        isOnline = activeInfo != null && activeInfo.isConnected();
                    } else {
                        // New: 使用 NetworkCapabilities
                        NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(
                                connectivityManager.getActiveNetwork());
                        if (caps != null) {
                            // Only Wi-Fi, cellular and Ethernet transports count as online; a
                            // network with only a Bluetooth transport, for example, yields false.
                            isOnline = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                        } else {
                            isOnline = false;
                        }
                    }
                }
            }

            if (isOnline == false) {
                // 离线
                c.onComplete();

            } else {
                // 在线
                this.error.toString();

                c.onComplete();
            }
        }
    }
}
