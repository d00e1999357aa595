/*
 * Keeps a process-wide list of live activities and, once a main screen class is known, relaunches
 * that screen when the app's last activity closes without it having been created. onCreate stores
 * the static instance first and then stops in any process other than the main one. Only in the
 * main process, and only when getMainActivityClass returns a class, are the lifecycle callbacks
 * registered. They add and remove activities in the list shared with Scheme and count how many are
 * alive, and the relaunch check runs when that count returns to zero.
 */
package com.base.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    /**
     * Set in onCreate before the process check, so it is available in every process;
     * ServerConfigParser uses it as its Context.
     */
    public static App instance;

    public final ArrayList<Activity> activities = Scheme.activities;
    public Class<? extends Activity> mainActivityClass;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // True once an activity of exactly mainActivityClass has been created since the count last
        // reached zero. A subclass does not match, because the test compares classes by identity.
        private boolean mainShown = false;
        // Activities created minus activities destroyed.
        private int aliveCount = 0;

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            if (activity.getClass() == mainActivityClass) {
                mainShown = true;
            }
            aliveCount++;
        }

        @Override
        public final void onActivityStarted(Activity callbackActivity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            aliveCount--;
            // An activity destroyed only to be recreated (a rotation) does not end the run.
            if (aliveCount == 0 && !activity.isChangingConfigurations()) {
                // Example: an activity other than the main one opens alone and is then finished.
                // aliveCount goes from 1 to 0 and mainShown is false, so the main screen is
                // started in a fresh, cleared task. Any failure to start it is swallowed.
                if (!mainShown) {
                    try {
                        Intent mainIntent = new Intent(activity, mainActivityClass);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(mainIntent);
                    } catch (Exception ignored) {
                    }
                }
            }

            // The reset runs whenever the count reaches zero, including during a configuration
            // change, so the next run starts unmarked.
            if (aliveCount == 0) {
                mainShown = false;
            }
        }
    };

    /**
     * Returns true when a running process has this pid and the package's default process name; a
     * process declared under another name gets false.
     */
    public final boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        if (!isMainProcess()) {
            return;
        }

        mainActivityClass = getMainActivityClass();
        if (mainActivityClass != null) {
            registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * The default of null leaves the lifecycle callbacks unregistered; a subclass returns the
     * activity to relaunch, which turns tracking on.
     */
    public Class<? extends Activity> getMainActivityClass() {
        return null;
    }
}
