/*
 * Reports consent gathering as complete whenever the form is dismissed, with or without a
 * FormError, leaving the listener to read the resulting consent status.
 */
package com.base.common;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormCallback implements ConsentForm.OnConsentFormDismissedListener {

    public final ConsentManager.ConsentCallback listener;

    public ConsentFormCallback(ConsentManager.ConsentCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        listener.onConsentGatheringComplete();
    }
}
