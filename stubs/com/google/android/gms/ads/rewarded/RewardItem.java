package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads reward (see com.google.android.gms.ads.MobileAds): its type and
 * amount.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
