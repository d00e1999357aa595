package app.download.menu;

import dialogs.ConfirmDialog;
import app.download.holder.SnifferItem;

/**
 * Confirming starts the regular download of the clicked item. Cancelling does nothing.
 */
public final class TaskActionDispatcher implements ConfirmDialog.ConfirmCallback {
    public TaskActionDispatcher(final DownloadController.DownloadActionHandler actionHandler,
                                final SnifferItem clickedItem) {
        this.handler = actionHandler;
        this.item = clickedItem;
    }

    @Override
    public final void onConfirm() {
        handler.download(item);
    }

    @Override
    public final void onCancel() {

    }

    public final DownloadController.DownloadActionHandler handler;

    public final SnifferItem item;
}
