package analytics;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public final class SdkRegistry {
    public static boolean registered;

    public static void register() {
        registered = true;
    }
}
