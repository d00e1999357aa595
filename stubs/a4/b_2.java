package a4;

import analytics.AnalyticsSdk;
import tracking.Analytics;

/**
 * Stand-in for a Flurry analytics SDK internal (obfuscated name), which no registry serves: the
 * SDK state check and its log, over the analytics stand-in's state. It sends nothing.
 */
public final class b_2 {
    private b_2() {
    }

    /**
     * Whether the analytics SDK has been set up (App.onCreate).
     */
    public static boolean f() {
        return AnalyticsSdk.initialized.get();
    }

    public static void d(int level, String message) {
        Analytics.log(level, message);
    }
}
