package app.download.menu;

/**
 * Runnable that dismisses the controller's progress display when it runs.
 */
public final class ProgressDismissTask implements Runnable {

    public final DownloadController controller;

    public ProgressDismissTask(
            DownloadController downloadController) {
        this.controller = downloadController;
    }

    @Override
    public final void run() {
        final video.download.tube.player.browse.blion.widget.KProgressHUD.e progressHUD = DownloadController.hudStyle;
        controller.dismissProgress();
    }
}
