package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's User Messaging Platform (UMP consent), which no registry serves. It asks no
 * server and shows no form: a consent info update succeeds with NOT_REQUIRED, unless a REQUIRED or
 * OBTAINED status is already stored (kept, like the SDK, as "consent_status" in the preferences file
 * "__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__"); where a form is required it reports a FormError. Callbacks
 * come on the main thread, as with the SDK.
 */
public final class UserMessagingPlatform {
    private static Info info;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        if (info == null || info.app != app) info = new Info(app);
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        boolean required = getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
        FormError error = required ? new FormError(FormError.ErrorCode.INTERNET_ERROR, "No consent form is served here") : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(error));
    }

    private static final class Info implements ConsentInformation {
        private final Context app;
        private final SharedPreferences prefs;
        private volatile boolean requested;

        Info(Context app) {
            this.app = app;
            prefs = app.getSharedPreferences("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__", Context.MODE_PRIVATE);
        }

        @Override
        public int getConsentStatus() {
            return requested ? prefs.getInt("consent_status", ConsentStatus.UNKNOWN) : ConsentStatus.UNKNOWN;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
            requested = true;
            int stored = prefs.getInt("consent_status", ConsentStatus.UNKNOWN);
            if (stored != ConsentStatus.REQUIRED && stored != ConsentStatus.OBTAINED) {
                prefs.edit().putInt("consent_status", ConsentStatus.NOT_REQUIRED).apply();
            }
            // Never calls failure, unlike UMP, which can report a network error.
            new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
        }
    }
}
