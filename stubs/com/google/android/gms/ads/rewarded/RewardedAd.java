package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads rewarded ad (see com.google.android.gms.ads.MobileAds): only the
 * type, which AdsInitializer declares a field of; none is ever made.
 */
public abstract class RewardedAd {
}
