package com.google.android.gms.ads.rewardedinterstitial;

/**
 * Stand-in for the Google Mobile Ads rewarded interstitial (see com.google.android.gms.ads.MobileAds):
 * only the type, which AdsInitializer declares a field of; none is ever made.
 */
public abstract class RewardedInterstitialAd {
}
