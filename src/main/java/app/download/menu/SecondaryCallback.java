/*
 * Confirm-dialog callback tied to one sniffed item. On confirm, it passes that item to the
 * LiveDownloadHandler's onClickDownload.
 */
package app.download.menu;

import dialogs.ConfirmDialog;
import app.download.holder.SnifferItem;

/**
 * Confirming opens the live download menu for the item. Cancelling does nothing.
 */
public final class SecondaryCallback implements ConfirmDialog.ConfirmCallback {

    public SecondaryCallback(final LiveDownloadHandler liveDownloadHandler,
                                                     final SnifferItem snifferItem) {
        this.handler = liveDownloadHandler;
        this.item = snifferItem;
    }

    @Override
    public final void onConfirm() {
        this.handler.onClickDownload(item);
    }

    @Override
    public final void onCancel() {
    }

    /**
     * Both fields are set once at construction, so each dialog needs its own instance for its
     * item.
     */
    public final LiveDownloadHandler handler;

    public final SnifferItem item;
}
