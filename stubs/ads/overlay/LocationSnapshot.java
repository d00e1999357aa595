package ads.overlay;

import android.location.Location;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public final class LocationSnapshot {
    public final boolean enabled;
    public final boolean usingFallback;
    public final Location location;

    public LocationSnapshot(boolean enabled, boolean usingFallback, Location location) {
        this.enabled = enabled;
        this.usingFallback = usingFallback;
        this.location = location;
    }
}
