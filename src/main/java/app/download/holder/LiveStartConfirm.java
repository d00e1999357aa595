/*
 * A confirm callback that starts the given download task on confirm and leaves it untouched on
 * cancel; the record button's mobile-network prompt uses it.
 */
package app.download.holder;

import app.download.DownloadTask;

import dialogs.ConfirmDialog;

public final class LiveStartConfirm implements ConfirmDialog.ConfirmCallback {

    public final DownloadTask task;

    public LiveStartConfirm(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm() {
        task.start();
    }

    @Override
    public void onCancel() {
    }
}
