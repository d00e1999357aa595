package analytics;

import ads.overlay.LifecycleOwner;
import ads.overlay.LocationTracker;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public final class SdkSetup {
    private static SdkSetup instance;
    public final LifecycleOwner lifecycle = new LifecycleOwner();
    public final LocationTracker location = new LocationTracker(lifecycle);
    public final Provider session = new Provider(), device = new Provider(), network = new Provider(),
            app = new Provider(), reporting = new Provider(), install = new Provider(), consent = new Provider(),
            timer = new Provider(), event = new Provider(), user = new Provider(), locale = new Provider(),
            crash = new Provider(), privacy = new Provider(), flush = new Provider();

    public static synchronized SdkSetup getInstance() {
        if (instance == null) instance = new SdkSetup();
        return instance;
    }
}
