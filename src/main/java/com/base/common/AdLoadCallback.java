/*
 * Handles the result of an interstitial load. Success stores the ad in
 * AdsInitializer.interstitialAd and attaches AdReloadCallback for its full-screen events; failure
 * clears the stored ad and starts no retry.
 */
package com.base.common;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadCallback extends InterstitialAdLoadCallback {

    /**
     * Kept so AdReloadCallback can start the next load with this same context.
     */
    public final Context context;

    public AdLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        AdsInitializer.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new AdReloadCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        AdsInitializer.interstitialAd = null;
    }
}
