/*
 * Keeps the downloads fragment for LiveRecordHolder's live listener role and defines no methods
 * itself.
 */
package app.download.menu;

import app.download.holder.LiveRecordHolder;

public final class SelectionCallback implements LiveRecordHolder.LiveListener {

    public SelectionCallback(final DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;

    }

    public final DownloadsFragment fragment;
}
