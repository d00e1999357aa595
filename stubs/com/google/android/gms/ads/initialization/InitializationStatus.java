package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads initialization status (see com.google.android.gms.ads.MobileAds);
 * the app reads nothing from it.
 */
public interface InitializationStatus {
}
