package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads video options of native ads (see MobileAds): only whether video
 * starts muted. Builder.a is that flag under the SDK's shrunk name, which the browser home sets.
 */
public final class VideoOptions {
    public final boolean startMuted;

    public VideoOptions(Builder builder) {
        startMuted = builder.a;
    }

    public static final class Builder {
        public boolean a = true;

        public Builder setStartMuted(boolean startMuted) {
            a = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
