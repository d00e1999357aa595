package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad request (see MobileAds); it carries nothing.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public AdRequest(Builder builder) {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
