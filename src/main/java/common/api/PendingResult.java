/*
 * Abstract result holder typed by Result, declaring a no-argument completion callback.
 */
package common.api;

public abstract class PendingResult<R extends Result> {
    public interface ResultCallback {
        public void onComplete();
    }
}
