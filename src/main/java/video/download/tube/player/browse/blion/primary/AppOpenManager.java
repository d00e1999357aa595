/*
 * Tracks how long the app's activities stay resumed. Each resume records the current time in a
 * shared static. Each pause adds the whole seconds elapsed since then to the running total from
 * NetworkUtils.getAppRunTimes and stores the sum under "app_run_times". The class also observes
 * the process lifecycle, logging when it starts.
 */
package video.download.tube.player.browse.blion.primary;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.init.NetworkUtils;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so all instances share it; it stays 0 until the first resume.
     */
    public static long lastResumeTime;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass().getSimpleName().equals("AcyMain");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastResumeTime;
        // Integer division truncates, so for example 2999 ms adds 2 seconds, and the fraction is
        // lost on every pause.
        long seconds = diff / 1000;

        long lastRunTimes = NetworkUtils.getAppRunTimes();
        lastRunTimes += seconds;

        SharedPreferences prefs = NetworkUtils.prefs;
        // When prefs is null, as in a non-main process, the elapsed time is dropped; apply writes
        // asynchronously.
        if (prefs != null) {
            prefs.edit().putLong("app_run_times", lastRunTimes).apply();
        }

    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass().getSimpleName().equals("AcyMain");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "onStart");

    }
}
