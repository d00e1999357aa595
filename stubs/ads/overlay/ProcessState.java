package ads.overlay;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 */
public enum ProcessState {
    FOREGROUND, BACKGROUND
}
