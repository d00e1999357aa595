/*
 * Abstract SafeRunnable carrying a mutable attempts count that starts at 0.
 */
package ads.overlay;

public abstract class RetryableTask extends SafeRunnable {
    public int attempts;
}
