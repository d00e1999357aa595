/*
 * Ad listener whose overrides for closed, failed-to-load, loaded, opened and clicked events all do
 * nothing, so each of these events is ignored.
 */
package com.base.common;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NoOpAdCallback extends AdListener {
    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClicked() {

    }
}
