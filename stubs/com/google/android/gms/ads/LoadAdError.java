package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads load error (see MobileAds): the stand-in's loads all end in one with code 3, "No fill".
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
