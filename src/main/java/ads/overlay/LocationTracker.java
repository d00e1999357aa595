/*
 * Publishes location snapshots that follow the process lifecycle. The constructor subscribes to
 * the lifecycle owner, and each event records whether the process is in the foreground. Entering
 * the foreground refreshes the location and publishes a snapshot to every observer. A new
 * subscriber gets one snapshot of its own through post. fetchLocation yields nothing in the
 * background, when tracking is disabled or without a location permission, and otherwise reads the
 * last known fix.
 */
package ads.overlay;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;

import permission.PermissionChecker;

public final class LocationTracker extends Observable<LocationSnapshot> {
    /**
     * Last non-null fix; a null fetch leaves it unchanged, so each snapshot carries the most
     * recent known location, or null if none was ever found.
     */
    public Location lastLocation;
    public boolean locationEnabled = true;
    /**
     * Set true when a permission is held and a provider lookup is attempted, and false when
     * neither permission is held; reported in each snapshot.
     */
    public boolean usingFallback = false;
    /**
     * Updated by each lifecycle event; while false, fetchLocation returns null without touching
     * usingFallback.
     */
    public boolean inForeground = false;

    public LocationTracker(LifecycleOwner owner) {
        owner.subscribe(new Observer() {
            @Override
            public final void onUpdate(Object o) {
                boolean isForeground = false;
                if (((LifecycleEvent) o).state == ProcessState.FOREGROUND) {
                    isForeground = true;
                }
                LocationTracker tracker = LocationTracker.this;
                tracker.inForeground = isForeground;
                // Only entering the foreground publishes; a move to the background just clears the
                // flag and sends nothing.
                if (isForeground) {
                    Location freshLocation = tracker.fetchLocation();
                    if (freshLocation != null) {
                        tracker.lastLocation = freshLocation;
                    }
                    tracker.publish(new LocationSnapshot(tracker.locationEnabled, tracker.usingFallback, tracker.lastLocation));
                }
            }
        });
    }

    @Override
    public final void subscribe(Observer<LocationSnapshot> observer) {
        super.subscribe(observer);
        // The observer must also implement SubscriberAware, or this cast throws
        // ClassCastException.
        SubscriberAware subscriber = (SubscriberAware) observer;
        // Delivers the snapshot to the new subscriber alone through onUpdate, rather than
        // publishing it to every observer.
        post(new SafeRunnable() {
            @Override
            public final void runSafely() {
                Location freshLocation = LocationTracker.this.fetchLocation();
                if (freshLocation != null) {
                    LocationTracker.this.lastLocation = freshLocation;
                }
                LocationSnapshot snapshot = new LocationSnapshot(LocationTracker.this.locationEnabled, LocationTracker.this.usingFallback, LocationTracker.this.lastLocation);
                ((Observer) subscriber).onUpdate(snapshot);
            }
        });
    }

    @SuppressLint("MissingPermission")
    public final Location fetchLocation() {
        if (!this.locationEnabled || !this.inForeground) {
            return null;
        }
        // With neither fine nor coarse permission there is no lookup, and usingFallback is reset.
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")
                && !PermissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            this.usingFallback = false;
            return null;
        }
        // Fine permission reads the passive provider; with only coarse permission, the network
        // provider is read.
        String provider = PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION") ? "passive" : "network";
        this.usingFallback = true;
        LocationManager locationManager = (LocationManager) ImageLoader.context.getSystemService("location");
        if (locationManager != null) {
            // getLastKnownLocation may itself return null when the provider has no cached fix,
            // which callers treat the same as no result.
            return locationManager.getLastKnownLocation(provider);
        }
        return null;
    }

}
