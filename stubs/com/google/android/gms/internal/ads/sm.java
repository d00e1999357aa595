package com.google.android.gms.internal.ads;

import w4.o3_2;

/**
 * Stand-in for the Google Mobile Ads internal native ad options parcel (w4.g0_2.F1); it only holds
 * the values: version, return urls only, image orientation, multiple images, AdChoices placement,
 * video options, custom mute, media aspect ratio, swipe gesture direction, swipe to click.
 */
public final class sm {
    public final int version;
    public final boolean returnUrlsOnly;
    public final int imageOrientation;
    public final boolean multipleImages;
    public final int adChoicesPlacement;
    public final o3_2 videoOptions;
    public final boolean customMute;
    public final int mediaAspectRatio;
    public final int swipeDirection;
    public final boolean swipeToClick;

    public sm(int version, boolean returnUrlsOnly, int imageOrientation, boolean multipleImages,
              int adChoicesPlacement, o3_2 videoOptions, boolean customMute, int mediaAspectRatio,
              int swipeDirection, boolean swipeToClick) {
        this.version = version;
        this.returnUrlsOnly = returnUrlsOnly;
        this.imageOrientation = imageOrientation;
        this.multipleImages = multipleImages;
        this.adChoicesPlacement = adChoicesPlacement;
        this.videoOptions = videoOptions;
        this.customMute = customMute;
        this.mediaAspectRatio = mediaAspectRatio;
        this.swipeDirection = swipeDirection;
        this.swipeToClick = swipeToClick;
    }
}
