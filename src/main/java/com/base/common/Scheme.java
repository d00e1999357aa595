/*
 * Starts an activity, and adds flags when an instance of the intent's target class is already in
 * the shared list of live activities, so the existing instance is brought forward instead of a
 * second copy being stacked. App's lifecycle callbacks fill and empty that list. Any exception
 * from the start is shown as a toast rather than thrown.
 */
package com.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

public final class Scheme {
    // ---- 内部类型 ----
    public static class SchemeFunction {
        protected Context cc;

        public SchemeFunction(Context context) {
            this.cc = context;
        }

        public void entry(Intent intent) {
        }
    }

    // ---- 字段 ----

    /**
     * APP当前的活动界面
     */
    public static final ArrayList<Activity> activities = new ArrayList<>();

    /**
     * 页面跳转，自动处理当前界面相同的情况
     *
     * @param packageContext 当前Activity界面
     */
    public static void startActivityClearTop(Context packageContext, Intent intent) {
        try {
            // An implicit intent has no component: it is started as it is, with no scan.
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (!TextUtils.isEmpty(name)) {
                synchronized (activities) {
                    for (Activity activity : activities) {
                        // Classes are compared by exact name, so a subclass of the target does not
                        // count as a match.
                        if (activity.getClass().getName().equals(name)) {
                            // SINGLE_TOP together with CLEAR_TOP finishes the activities above the
                            // existing instance and delivers the intent to it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            break;
                        }
                    }
                }
            }
            packageContext.startActivity(intent);
        } catch (Exception e) {
            String msg = e.toString();
            FileUtils.showToast(packageContext, "操作失败:" + msg);
        }
    }

}
