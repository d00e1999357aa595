package com.base.common;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/**
 * Consent info update failed: the owner (the caller's listener) is told that gathering is complete.
 */
public final class ConsentUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final ConsentManager.ConsentCallback owner;

    public ConsentUpdateFailureListener(ConsentManager.ConsentCallback target) {
        owner = target;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // The FormError is not passed on. A failed update ends gathering for the caller just like
        // a finished one.
        owner.onConsentGatheringComplete();
    }
}
