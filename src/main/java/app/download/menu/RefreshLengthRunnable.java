/*
 * Refreshes the length shown for one download. It searches the fragment's item list for the entry
 * that holds this exact DownloadInfo object. If that entry's holder is a TaskHolder, it asks the
 * holder to refresh.
 */
package app.download.menu;

import app.download.DownloadInfo;
import app.download.holder.TaskHolder;
import app.download.holder.TaskItemHolder;
import app.download.holder.VideoItem;

public final class RefreshLengthRunnable implements Runnable {
    public RefreshLengthRunnable(final TaskListener taskListener, final DownloadInfo downloadInfo) {
        this.listener = taskListener;
        this.info = downloadInfo;
    }

    @Override
    public final void run() {
        // A null or empty list ends the run at once.
        if (this.listener.fragment.items != null && this.listener.fragment.items.size() > 0) {
            for (int i = 0; i < this.listener.fragment.items.size(); i++) {
                final VideoItem videoItem = this.listener.fragment.items.get(i);
                DownloadInfo videoInfo = videoItem.info;

                // The match is by reference, not by equals. The first match ends the search,
                // whether or not a TaskHolder was found for it.
                if (videoInfo != null && videoInfo == this.info) {
                    final TaskItemHolder itemHolder = DownloadsFragment.findHolder(this.listener.fragment, videoItem);
                    if (itemHolder instanceof TaskHolder) {
                        ((TaskHolder) itemHolder).refreshLength();
                    }
                    return;
                }
            }
        }
    }

    public final TaskListener listener;

    public final DownloadInfo info;
}
