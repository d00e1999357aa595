/*
 * Runs the tracker's foreground refresh as a task; because it extends SafeRunnable, an exception
 * while fetching or publishing is caught and reported rather than thrown.
 */
package ads.overlay;

import android.location.Location;

/**
 * Refreshes the tracker's last known location and publishes a new snapshot.
 */
public final class LocationUpdateTask extends SafeRunnable {
    public final LocationTracker tracker;

    @Override
    public final void runSafely() {
        LocationTracker tracker = this.tracker;

        Location location = tracker.fetchLocation();
        // A null fetch keeps the previous location.
        if (location != null) tracker.lastLocation = location;

        tracker.publish(new LocationSnapshot(tracker.locationEnabled, tracker.usingFallback, tracker.lastLocation));
    }

    public LocationUpdateTask(LocationTracker tracker) {
        this.tracker = tracker;
    }
}
