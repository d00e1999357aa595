package video.download.tube.player.browse.blion.primary;

import android.content.pm.ActivityInfo;

/**
 * Lets the owner player's activity follow the device sensor in all four orientations when it runs.
 */
public final class OrientationRunnable implements Runnable {
    public final ControlListener owner;

    @Override
    public void run() {
        owner.player.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public OrientationRunnable(ControlListener controlListener) {
        owner = controlListener;
    }
}
