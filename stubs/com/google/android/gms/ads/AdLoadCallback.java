package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads full-screen ad load callback (see MobileAds): the base of the
 * rewarded and rewarded-interstitial load callbacks.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
