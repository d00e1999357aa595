package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads full-screen callback (see MobileAds): the callbacks the app overrides.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
