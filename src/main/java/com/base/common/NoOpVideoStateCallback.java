/*
 * Video lifecycle callback whose only override ignores the end of playback.
 */
package com.base.common;

import com.google.android.gms.ads.VideoController;

public final class NoOpVideoStateCallback extends VideoController.VideoLifecycleCallbacks {
    @Override
    public void onVideoEnd() {

    }
}
