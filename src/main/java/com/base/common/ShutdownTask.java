package com.base.common;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/**
 * Consent info update failed: the owner (the caller's listener) is told that gathering is complete.
 */
public final class ShutdownTask implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final Object owner;

    public ShutdownTask(Object target) {
        owner = target;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        ((ConsentManager.ConsentCallback) owner).onConsentGatheringComplete();
    }
}
