package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad listener (see MobileAds): the callbacks the app overrides.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
