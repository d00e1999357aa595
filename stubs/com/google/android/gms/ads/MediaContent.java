package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads media content (see MobileAds): only its video controller.
 */
public interface MediaContent {
    VideoController getVideoController();
}
