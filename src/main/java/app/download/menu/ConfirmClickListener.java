/*
 * Handles the confirm button for one download menu item. It stores the item as the
 * DownloadController's pending item, registers a TaggedCallback with tag 2 through
 * runWithCallback, and then starts the controller's launcher with the controller's launch input.
 */
package app.download.menu;

import android.view.View;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public final class ConfirmClickListener implements OnDialogButtonClickListener {
    public ConfirmClickListener(final DownloadController.DownloadActionHandler.DownloadMenuItemClick menuItemClick) {
        this.menuItemClick = menuItemClick;

    }
    @Override
    public final boolean onClick(BaseDialog baseDialog, View v) {
        boolean bool = false;
        MessageDialog messageDialog = (MessageDialog) baseDialog;
        final DownloadController.DownloadActionHandler.DownloadMenuItemClick itemClick = menuItemClick;
        DownloadController downloadController = itemClick.handler.controller;
        // The pending item is written before the callback is registered and before the launch, so
        // the controller already holds this item when either step runs.
        downloadController.pendingItem = itemClick.item;
        DownloadController.runWithCallback(downloadController.activity, new callbacks.TaggedCallback(2, this));
        DownloadController downloadController1 = itemClick.handler.controller;
        downloadController1.helper.launcher.launch(downloadController1.activity, downloadController1.launchInput);
        // The result is false in every case, whatever the launch does.
        return bool;
    }

    public final DownloadController.DownloadActionHandler.DownloadMenuItemClick menuItemClick;
}
