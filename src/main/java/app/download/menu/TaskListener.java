package app.download.menu;

import android.os.Environment;

import com.base.common.FileUtils;

import java.io.File;

import app.download.DownloadDatabase;
import app.download.DownloadInfo;
import app.download.DownloadTask;
import app.download.MediaHelper;
import app.download.holder.LiveRecordHolder;
import app.download.holder.TaskHolder;
import app.download.holder.TaskItemHolder;
import app.download.holder.VideoItem;
import app.init.NetworkUtils;
import video.download.tube.player.browse.blion.R;

/**
 * The downloads list's observer of its tasks: HttpDownloadTask reports through the first group of
 * methods from its own thread, ConvertTask through DownloadListener2 on the main thread. Rows are
 * only touched on the main thread.
 */
public final class TaskListener implements DownloadTask.DownloadMarker, DownloadTask.DownloadListener2 {
    public final DownloadsFragment fragment;

    public TaskListener(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called from the task's thread. The lookup and the update are both posted, so they happen on
     * the main thread. A row not shown, or of another kind, is skipped.
     */
    public final void onStateChanged(DownloadInfo info, int state) {
        MediaHelper.postToMainThread(() -> {
            TaskItemHolder holder = DownloadsFragment.findHolder(fragment, fragment.findItem(info));
            if (holder instanceof TaskHolder) {
                ((TaskHolder) holder).updateState(state);
            } else if (holder instanceof LiveRecordHolder) {
                ((LiveRecordHolder) holder).updateState(state);
            }
        });
    }

    /**
     * Only TaskHolder rows show size, progress and speed; live rows get their duration through the
     * other onProgress.
     */
    public final void onProgress(DownloadInfo info, String sizeText, float progress, String speed) {
        MediaHelper.postToMainThread(() -> {
            TaskItemHolder holder = DownloadsFragment.findHolder(fragment, fragment.findItem(info));
            if (holder instanceof TaskHolder) {
                ((TaskHolder) holder).updateProgress(sizeText, progress, speed);
            }
        });
    }

    /**
     * Runs on the task's thread: marks the row complete and moves the file from downloadDir to
     * publicDownloadDir, under the name the finished rows open (name.mp4 for a video, name plus
     * suffix otherwise), then moves the row to the downloaded section.
     */
    public final void onFinished(DownloadInfo info) {
        // The database and info are marked complete before the file moves, so the record reads
        // complete even if the move does not happen.
        DownloadDatabase.getInstance().markComplete(info.id);
        info.complete = true;
        info.timestamp = System.currentTimeMillis();
        NetworkUtils.prefs.edit().putBoolean("first_download_finished", true).apply();
        boolean video = DownloadsFragment.finishedType(info) == DownloadsFragment.TYPE_VIDEO;
        // Example: name clip, suffix .ts, video type. clip.ts in downloadDir becomes clip.mp4 in
        // publicDownloadDir; a non-video keeps clip.ts.
        File source = new File(MediaHelper.downloadDir, info.name + info.suffix);
        String targetName = info.name + (video ? ".mp4" : info.suffix);
        File target = new File(MediaHelper.publicDownloadDir, targetName);
        // Under scoped storage the public folder is written through MediaStore; otherwise, and in
        // the private folder, the file is renamed in place.
        if (FileUtils.isScopedStorage() && !MediaHelper.publicDownloadDir.equals(MediaHelper.downloadDir)) {
            FileUtils.copyFileToMediaStore(MediaHelper.appContext, source.getAbsolutePath(), Environment.DIRECTORY_DOWNLOADS, targetName);
            source.delete();
        } else {
            source.renameTo(target);
        }
        // Keyed by info.ident, not info.id as in markComplete.
        DownloadDatabase.getInstance().markMoved(info.ident);
        MediaHelper.postToMainThread(() -> {
            fragment.moveToDownloaded(info);
            if (video) {
                // Only a video row gets a FileOpThread, given the public target file.
                new FileOpThread(fragment, target, info).start();
            }
        });
    }

    /**
     * The code is not shown; every failure gives the same toast.
     */
    public final void onError(int code) {
        MediaHelper.postToMainThread(() -> FileUtils.showToast(fragment.context, fragment.context.getString(R.string.str_download_failed)));
    }

    @Override
    public void onStart(DownloadInfo info) {
    }

    /**
     * Unlike the first onProgress, this one is not posted. Only live recording rows react, by
     * redrawing their duration.
     */
    @Override
    public void onProgress(DownloadInfo info, long downloaded, float progress) {
        TaskItemHolder holder = DownloadsFragment.findHolder(fragment, fragment.findItem(info));
        if (holder instanceof LiveRecordHolder) {
            ((LiveRecordHolder) holder).updateDuration();
        }
    }

    @Override
    public void onStatusChanged(DownloadInfo info, int state) {
        // Goes through the posting path, so the update lands on a later main-thread pass rather
        // than at once.
        onStateChanged(info, state);
    }

    @Override
    public void onComplete(DownloadInfo info) {
        // onFinished copies or renames files, so it runs off the main thread and posts its own row
        // changes back.
        new Thread(() -> onFinished(info)).start();
    }

    @Override
    public void onError(DownloadInfo info, String message) {
        // The message is dropped and code 0 is passed on.
        onError(0);
    }

    @Override
    public void onFailure(int err) {
        onError(err);
    }
}
