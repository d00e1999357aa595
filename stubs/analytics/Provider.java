package analytics;

import ads.overlay.Observable;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public class Provider extends Observable<Object> {
    public boolean enabled;
    public boolean started;

    public void start() {
        started = true;
    }
}
