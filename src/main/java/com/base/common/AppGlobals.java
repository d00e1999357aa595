/*
 * Static holders for the Application, the main-thread Handler and an OkHttp client, plus an empty
 * marker callback interface.
 */
package com.base.common;

import android.app.Application;
import android.os.Handler;

public final class AppGlobals {

    public static Application application;
    public static Handler mainHandler;

    public static okhttp3.OkHttpClient httpClient;


    public interface ResultCallback {
    }

}
