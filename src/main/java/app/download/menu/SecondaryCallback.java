package app.download.menu;

import dialogs.ConfirmDialog;
import app.download.holder.SnifferItem;

/**
 * Confirming calls downloadLive for the item. Cancelling does nothing.
 */
public final class SecondaryCallback implements ConfirmDialog.ConfirmCallback {

    public SecondaryCallback(final DownloadController.LiveDownloadHandler liveDownloadHandler,
                                                     final SnifferItem snifferItem) {
        this.handler = liveDownloadHandler;
        this.item = snifferItem;
    }

    @Override
    public final void onConfirm() {
        this.handler.downloadLive(item);
    }

    @Override
    public final void onCancel() {
    }

    public final DownloadController.LiveDownloadHandler handler;

    public final SnifferItem item;
}
