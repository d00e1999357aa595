package com.google.android.ump;

/**
 * Stand-in for UMP's consent form (see UserMessagingPlatform): only its dismissal listener.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
