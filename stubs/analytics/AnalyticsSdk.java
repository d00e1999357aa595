package analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public final class AnalyticsSdk {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final SdkCore core = new SdkCore();

    public static SdkCore getCore() {
        return core;
    }

    public static final class StartupListener {
        public final List<?> sessions;

        public StartupListener(Context context, List<?> sessions) {
            this.sessions = sessions;
        }
    }

    public static final class ConfigListener {
    }

    public static final class ReportListener {
    }

    public static final class LifecycleListener {
        public LifecycleListener(Context context) {
        }
    }

    public static final class EventListener {
    }
}
