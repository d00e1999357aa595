/*
 * Reacts to the shown interstitial's full-screen events. Dismissal or a failed show clears the
 * stored ad and calls AdsInitializer.initialize to load a new one; the shown event does nothing.
 */
package com.base.common;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdReloadCallback extends FullScreenContentCallback {

    public final AdLoadCallback adLoadCallback;

    public AdReloadCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {

    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared before the reload starts, so until the new load succeeds the field holds null
        // rather than the ad just shown.
        AdsInitializer.interstitialAd = null;
        AdsInitializer.initialize(adLoadCallback.context);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Same reload path as a dismissal, so either outcome leaves a new ad loading.
        AdsInitializer.interstitialAd = null;
        AdsInitializer.initialize(adLoadCallback.context);
    }
}
