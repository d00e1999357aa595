package app.picture;

import android.content.Context;

/**
 * The caller of a picture download: gives the context its messages are shown in.
 */
public interface SniffCallback {
    Context getContext();
}
