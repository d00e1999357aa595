package com.base.common;

import android.content.Context;

/**
 * Records the interstitial result in the shared slot.
 */
public final class AdLoadCallback extends z4.b_2 {

    public final Context context;

    public AdLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void b(z4.a_2 interstitialAd) {
        AdsInitializer.interstitialAd = interstitialAd;
        // Attaching the reload callback makes each shown ad trigger loading of the next one.
        interstitialAd.c(new AdReloadCallback(this));
    }

    @Override
    public void a(q4.j_2 loadAdError) {
        // A failed load leaves the slot empty; nothing retries until initialize is called again.
        AdsInitializer.interstitialAd = null;
    }
}
