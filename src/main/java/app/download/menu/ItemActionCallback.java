/*
 * Keeps the downloads fragment for FileItemHolder's file listener role and defines no methods
 * itself.
 */
package app.download.menu;

import app.download.holder.FileItemHolder;

public final class ItemActionCallback implements FileItemHolder.FileListener {
    public ItemActionCallback(final DownloadsFragment downloadsFragment) { fragment = downloadsFragment; }

    public final DownloadsFragment fragment;

}
