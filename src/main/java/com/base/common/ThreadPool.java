/*
 * Holds a shared static Handler and executor for posting work; neither is assigned in this class.
 */
package com.base.common;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

public final class ThreadPool {
    public static abstract class Task {
    }

    public static Handler mainHandler;

    public static ExecutorService executor;
}
