package com.base.common;

import android.app.Activity;
import android.content.Context;

/**
 * Once the ads SDK finishes starting, loads the first interstitial.
 */
public final class AdsInitCallback implements u4.c_2 {

    public final Context context;

    public AdsInitCallback(Activity context) {
        this.context = context;
    }

    @Override
    public void a() {
        // The Activity is held as a Context, so it stays referenced until the load finishes.
        AdsInitializer.initialize(context);
    }
}
