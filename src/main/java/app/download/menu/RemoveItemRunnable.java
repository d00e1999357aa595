/*
 * Removes the list entry that holds this exact DownloadInfo object. When an entry was removed, it
 * lowers the downloading header's index by one, then refreshes the adapter.
 */
package app.download.menu;

import app.download.DownloadInfo;
import app.download.holder.VideoItem;

public final class RemoveItemRunnable implements Runnable {
    public RemoveItemRunnable(final TaskListener taskListener, final DownloadInfo downloadInfo) {
        this.listener = taskListener;
        this.info = downloadInfo;
    }

    @Override
    public final void run() {
        if (this.listener.fragment.items != null && this.listener.fragment.items.size() > 0) {
            // removed stays false unless a reference match is found and list removal reports
            // success.
            boolean removed = false;
            for (int i = 0; i < this.listener.fragment.items.size(); i++) {
                final VideoItem videoItem = this.listener.fragment.items.get(i);
                final DownloadInfo taskInfo = videoItem.info;

                // The search stops at the first reference match, so each run removes at most one
                // entry.
                if (taskInfo != null && taskInfo == this.info) {
                    removed = this.listener.fragment.items.remove(videoItem);
                    break;
                }
            }

            final DownloadsFragment downloadsFragment = this.listener.fragment;
            final VideoItem header = downloadsFragment.downloadingHeader;
            // The downloading count is lowered once after the loop, only when an item matched.
            if (header != null && removed) {
                --header.index;
            }
            // The adapter is notified even when nothing matched, but not when the list is null or
            // empty, since the run returns before this point.
            downloadsFragment.adapter.notifyDataSetChanged();
        }
    }

    public final TaskListener listener;

    public final DownloadInfo info;
}
