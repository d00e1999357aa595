package common;

/**
 * Stand-in for a Flurry analytics SDK type, which no registry serves: a value source that
 * ads.overlay.SettingsStore can be built over. It has no members.
 */
public interface ValueSource {
}
