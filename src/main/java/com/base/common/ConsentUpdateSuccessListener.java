package com.base.common;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Consent info update succeeded: shows the consent form where one is required, then tells the
 * listener through ConsentFormCallback.
 */
public final class ConsentUpdateSuccessListener
        implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * The consent form needs an activity to show in.
     */
    public final Activity activity;
    public final ConsentManager.ConsentCallback listener;

    public ConsentUpdateSuccessListener(Activity activity,
                                        ConsentManager.ConsentCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // The form shows only where consent is required and not yet gathered. Either way
        // ConsentFormCallback is called once loading or the form ends.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                new ConsentFormCallback(listener));
    }
}
