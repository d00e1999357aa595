package analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public final class SdkCore {
    public final List<Object> listeners = new ArrayList<>();

    public void addListener(Object listener) {
        listeners.add(listener);
    }
}
