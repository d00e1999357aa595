/*
 * Keeps the downloads fragment for AudioItemHolder's audio listener role, defining no methods
 * itself.
 */
package app.download.menu;

import app.download.holder.AudioItemHolder;

public final class ListCallback implements AudioItemHolder.AudioListener {
    public ListCallback(final DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;

    }

    public final DownloadsFragment fragment;
}
