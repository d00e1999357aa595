/*
 * Runs after Mobile Ads SDK initialization finishes and starts the first interstitial load. The
 * Activity given here becomes the context for that load and for every reload chained from it.
 */
package com.base.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitCallback implements OnInitializationCompleteListener {

    public final Context context;

    public AdsInitCallback(Activity context) {
        this.context = context;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        AdsInitializer.initialize(context);
    }
}
