package video.download.tube.player.browse.blion.primary;

/**
 * Posted to let the activity rotate freely with the sensor again.
 */
public final class OrientationRunnable implements Runnable {
    public final ControlListener owner;

    @Override
    public void run() {
        // 10 = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        owner.player.activity.setRequestedOrientation(10);
    }

    public OrientationRunnable(ControlListener controlListener) {
        owner = controlListener;
    }
}
