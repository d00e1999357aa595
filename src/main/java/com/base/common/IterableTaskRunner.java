package com.base.common;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Consent info update succeeded: shows the consent form where one is required, then tells the
 * listener (items) through ConsentFormCallback.
 */
public final class IterableTaskRunner
        implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final Object target;
    public final Object items;

    public IterableTaskRunner(Object target,
                              Object items) {
        this.target = target;
        this.items = items;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) target,
                new ConsentFormCallback((ConsentManager.ConsentCallback) items));
    }
}
