package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads error (see MobileAds): only its message is read.
 */
public class AdError {
    private final String message;

    /**
     * The code and domain are dropped, though the SDK keeps both.
     */
    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
