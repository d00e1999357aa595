package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the Google Mobile Ads internal wrapper that hands a native ad listener to the ad
 * loader (w4.g0_2.y4); it only holds the listener.
 */
public final class rw {
    public final NativeAd.OnNativeAdLoadedListener listener;

    public rw(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }
}
