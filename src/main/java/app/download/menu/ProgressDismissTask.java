/*
 * Calls dismissProgress on the DownloadController given at construction, once per run, and keeps
 * no other state.
 */
package app.download.menu;

public final class ProgressDismissTask implements Runnable {

    public final DownloadController controller;

    public ProgressDismissTask(
            DownloadController downloadController) {
        this.controller = downloadController;
    }

    @Override
    public final void run() {
        controller.dismissProgress();
    }
}
