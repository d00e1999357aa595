/*
 * Error subtype that carries a message and a cause, with no behaviour added.
 */
package task.scheduler;

public final class FatalTaskError extends Error {
    public FatalTaskError(String message, Throwable throwable) {
        super(message, throwable);
    }
}
