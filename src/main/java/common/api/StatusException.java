/*
 * Checked exception holding a Status. Its message is status.j, a colon, and status.k, or an empty
 * string when k is null.
 */
package common.api;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    @Deprecated
    public final Status status;

    public StatusException(Status status) {
        super(status.j + ": " + (status.k == null ? "" : status.k));
        this.status = status;
    }
}
