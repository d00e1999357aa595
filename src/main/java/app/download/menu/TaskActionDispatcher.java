/*
 * Binds a DownloadActionHandler to one sniffed item for a confirm dialog. On confirm, it forwards
 * that item to onClickDownload.
 */
package app.download.menu;

import dialogs.ConfirmDialog;
import app.download.holder.SnifferItem;

/**
 * Confirming opens the download menu of the clicked item. Cancelling does nothing.
 */
public final class TaskActionDispatcher implements ConfirmDialog.ConfirmCallback {
    public TaskActionDispatcher(final DownloadActionHandler actionHandler,
                                final SnifferItem clickedItem) {
        this.handler = actionHandler;
        this.item = clickedItem;
    }

    @Override
    public final void onConfirm() {
        handler.onClickDownload(item);
    }

    @Override
    public final void onCancel() {

    }

    /**
     * Both fields are set once at construction, so one instance serves a single item.
     */
    public final DownloadActionHandler handler;

    public final SnifferItem item;
}
