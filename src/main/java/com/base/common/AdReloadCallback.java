package com.base.common;

/**
 * Loads a fresh interstitial after the current one is dismissed or fails to show.
 */
public final class AdReloadCallback extends a7.a_2 {

    public final AdLoadCallback adLoadCallback;

    public AdReloadCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void e() {

    }

    @Override
    public void c() {
        // Clears the shown ad first so it cannot be shown a second time.
        AdsInitializer.interstitialAd = null;
        AdsInitializer.initialize(adLoadCallback.context);
    }

    @Override
    public void d() {
        // Same reload path as c, so either outcome leaves a new ad loading.
        AdsInitializer.interstitialAd = null;
        AdsInitializer.initialize(adLoadCallback.context);
    }
}
