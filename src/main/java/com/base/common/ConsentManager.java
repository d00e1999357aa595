/*
 * Lazily creates one shared holder of the UMP consent information and starts a consent-info update
 * from an activity. getInstance builds the holder under a dedicated lock object, so concurrent
 * first callers get the same instance. requestConsent builds a request that marks the user as not
 * under the age of consent. It passes success and failure listeners, both wrapping the caller's
 * callback, to requestConsentInfoUpdate.
 */
package com.base.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentManager {
    public static final ConsentLock LOCK = new ConsentLock();
    public final ConsentInformation consentInformation;
    /**
     * volatile, so a reference published under the lock is seen by every thread.
     */
    public static volatile ConsentManager instance;

    public final static class ConsentLock {
    }

    public ConsentManager(Context context) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);

        this.consentInformation = consentInformation;
    }

    public static ConsentManager getInstance(Context context) {
        synchronized (LOCK) {
            // The first caller's context is the one kept; contexts passed on later calls are
            // ignored.
            if (instance == null) instance = new ConsentManager(context);
            return instance;
        }
    }

    public interface ConsentCallback {
        void onConsentGatheringComplete();
    }

    /**
     * 触发同意流程。
     *
     * @param activity 宿主 Activity
     * @param result   同意结果回调
     */
    public final void requestConsent(Activity activity, ConsentCallback result) {
        // 调试设置
        ConsentDebugSettings.Builder debugBuilder = new ConsentDebugSettings.Builder(activity);
        debugBuilder.addTestDeviceHashedId("A5EBC68D4B48852A8E89BD1E5E443FD6");
        debugBuilder.build();

        // 构建同意请求参数
        ConsentRequestParameters.Builder requestBuilder = new ConsentRequestParameters.Builder();
        requestBuilder.setTagForUnderAgeOfConsent(false);
        ConsentRequestParameters request = requestBuilder.build();

        // 触发 UMP 请求（需要 Activity 宿主）
        // Both the success and the failure callbacks are given the caller's listener.
        ConsentUpdateSuccessListener success = new ConsentUpdateSuccessListener(activity, result);
        ConsentUpdateFailureListener failure = new ConsentUpdateFailureListener(result);
        // 异步请求同意信息，成功回调 success，失败回调 failure
        consentInformation.requestConsentInfoUpdate(activity, request, success, failure);
    }

}
