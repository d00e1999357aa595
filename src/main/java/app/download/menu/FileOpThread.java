package app.download.menu;

import java.io.File;

import app.download.DownloadInfo;
import app.download.MediaHelper;

public final class FileOpThread extends Thread {
    public FileOpThread(final DownloadsFragment downloadsFragment, final File file, final DownloadInfo downloadInfo) {
        super();
        this.fragment = downloadsFragment;
        this.file = file;
        this.downloadInfo = downloadInfo;

    }

    @Override
    public final void run() {
        // The thumbnail is saved under the ident, the name VideoHolder loads it by, on this
        // background thread. Only the list refresh is posted to the UI thread.
        MediaHelper.saveVideoThumbnail(file, downloadInfo.ident);
        this.fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The view or adapter may be gone by the time this runs. In that case the
                // refresh is skipped.
                if (fragment.getView() != null && fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final DownloadsFragment fragment;

    public final File file;

    public final DownloadInfo downloadInfo;

}
