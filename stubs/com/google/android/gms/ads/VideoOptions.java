package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads video options of native ads (see MobileAds), with the members
 * the app reaches as the SDK's shrunk build names them: Builder.a is "start muted".
 */
public final class VideoOptions {
    public final boolean startMuted;

    public VideoOptions(Builder builder) {
        startMuted = builder.a;
    }

    public static final class Builder {
        public boolean a = true;
    }
}
