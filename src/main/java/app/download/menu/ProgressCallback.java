/*
 * Keeps the downloads fragment for DownloadCountHolder's count listener role and defines no
 * methods itself.
 */
package app.download.menu;

import app.download.holder.DownloadCountHolder;

public final class ProgressCallback implements DownloadCountHolder.CountListener {
    public ProgressCallback(final DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;
    }

    public final DownloadsFragment fragment;
}
