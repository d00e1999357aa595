package b4;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK's event agent (obfuscated name), which no registry serves:
 * k() gives the one instance (the SDK also runs its session bookkeeping there) and l() takes an
 * event. It reports nothing.
 */
public final class b_2 {
    private static final b_2 instance = new b_2();

    private b_2() {
    }

    public static b_2 k() {
        return instance;
    }

    public void l(String event, int type, Map<String, String> params, boolean timed, boolean fromUser) {
    }
}
