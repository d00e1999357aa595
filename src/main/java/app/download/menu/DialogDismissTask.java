/*
 * Dismisses the progress display of the controller that the stored menu-item click reaches through
 * its handler, each time it runs.
 */
package app.download.menu;

public final class DialogDismissTask implements Runnable {
    public DialogDismissTask(final DownloadController.DownloadActionHandler.DownloadMenuItemClick menuItemClick) {
        this.menuItemClick = menuItemClick;
    }

    @Override
    public final void run() {
        menuItemClick.handler.controller.dismissProgress();

    }

    public final DownloadController.DownloadActionHandler.DownloadMenuItemClick menuItemClick;

}
