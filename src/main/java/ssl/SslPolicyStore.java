package ssl;

import java.util.HashMap;
import java.util.Map;

/**
 * The SSL choices the user asked to keep, by full page URL, shared by every tab (instance) for the
 * life of the process.
 */
public final class SslPolicyStore {
    public static SslPolicyStore instance;
    /**
     * Keyed by the full URL, so another path on the same host asks again.
     */
    public final Map<String, SslPolicy> policies = new HashMap<>();
}
