/*
 * Video lifecycle callback that ignores video end; NativeAdRenderer attaches it.
 */
package com.base.common;

import com.google.android.gms.ads.VideoController;

public final class NoOpVideoCallback extends VideoController.VideoLifecycleCallbacks {
    @Override
    public void onVideoEnd() {

    }
}
