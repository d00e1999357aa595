package analytics;

import ads.overlay.Observer;
import ads.overlay.SubscriberAware;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 * Each source keeps the last value its provider published.
 */
public final class SdkConfig {
    public static SdkConfig instance;
    public final Source locationSource = new Source(), sessionSource = new Source(), deviceSource = new Source(),
            networkSource = new Source(), appSource = new Source(), reportingSource = new Source(),
            installSource = new Source(), consentSource = new Source(), timerSource = new Source(),
            eventSource = new Source(), userSource = new Source(), localeSource = new Source(),
            crashSource = new Source(), privacySource = new Source(), flushSource = new Source();

    public static final class Source implements Observer, SubscriberAware {
        public Object last;

        @Override
        public void onUpdate(Object value) {
            last = value;
        }
    }
}
