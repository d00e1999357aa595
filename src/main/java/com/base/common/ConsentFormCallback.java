package com.base.common;

/**
 * Treats a consent form error as completion so ad startup still proceeds.
 */
public final class ConsentFormCallback implements o7.b_2 {

    public final ConsentManager.OnConsentGatheringCompleteListener listener;

    public ConsentFormCallback(ConsentManager.OnConsentGatheringCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(o7.f_2 formError) {
        // The error itself is discarded; the listener sees no difference from success.
        listener.onConsentGatheringComplete();
    }
}
