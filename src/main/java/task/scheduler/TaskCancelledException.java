/*
 * CancellationException that records the Job it belongs to and skips capturing a stack trace.
 * Equality and hashing use the message, the job and the cause.
 */
package task.scheduler;

import java.util.concurrent.CancellationException;

public final class TaskCancelledException extends CancellationException {
    public final transient Job job;

    public TaskCancelledException(String message, Throwable cause, Job job) {
        super(message);
        this.job = job;
        // The cause is attached only when one is given, so a null cause leaves getCause returning
        // null.
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public final Throwable fillInStackTrace() {
        // An empty trace array is set instead of walking the stack, so building this exception
        // stays cheap and its trace prints empty.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal = true;
        if (other != this) {
            return other instanceof TaskCancelledException && runtime.Checks.areEqual(((TaskCancelledException) other).getMessage(), getMessage()) && runtime.Checks.areEqual(((TaskCancelledException) other).job, job) && runtime.Checks.areEqual(((TaskCancelledException) other).getCause(), getCause());
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        String msg = getMessage();
        runtime.Checks.checkNotNull(msg);
        // Combines the message, job and cause hashes with factor 31 and uses 0 for a missing
        // cause. These are the same three fields equals compares.
        return (((msg.hashCode() * 31) + job.hashCode()) * 31) +
                (getCause() != null ? getCause().hashCode() : 0);
    }

    @Override
    public final String toString() {
        return super.toString() + "; job=" + job;
    }
}
