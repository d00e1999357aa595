package ssl;

/**
 * The choice stored for a page whose certificate failed: load it anyway or refuse it.
 */
public enum SslPolicy {
    /**
     * PROCEED loads the failing page; CANCEL refuses it.
     */
    PROCEED,
    CANCEL
}
