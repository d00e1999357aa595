package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads video controller (see MobileAds): it never has video content, so callbacks are never called.
 */
public class VideoController {
    /**
     * Always false here; the SDK reports whether the ad has video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
