package app.permission;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.base.common.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import app.download.MediaHelper;
import app.init.NetworkUtils;

import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * Worker of the folder move that UpdateStartRunnable starts: moves each file of the old download
 * folder (MediaHelper.downloadDir) into the public one, and reports to the main screen's handler:
 * 0 after each file ("progress" 0..1, "number" like "3/10"), then 1 (close the wait dialog) and
 * 2 (success tip). A file is deleted from the old folder only once its copy reports success.
 */
public final class FoldMoveTask implements Runnable {
    public final AcyMain.FolderUpdateClickListener owner;

    public FoldMoveTask(AcyMain.FolderUpdateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AcyMain activity = owner.outer;
        Handler handler = activity.foldMoveHandler;
        JSONArray files = FileUtils.listFilesAsJson(MediaHelper.downloadDir.getAbsolutePath());
        // A null listing counts as zero files. No progress is sent, but the move is still marked
        // done and messages 1 and 2 still go out.
        int total = files == null ? 0 : files.length();
        for (int i = 0; i < total; i++) {
            JSONObject file = files.optJSONObject(i);
            String name = file.optString("name");
            String path = file.optString("path");
            boolean copied;
            if (FileUtils.isScopedStorage()) {
                // Under scoped storage the MediaStore copy's own result decides; otherwise equal
                // lengths do.
                copied = FileUtils.copyFileToMediaStore(activity, path, Environment.DIRECTORY_DOWNLOADS, name);
            } else {
                File source = new File(path);
                File target = new File(MediaHelper.publicDownloadDir, name);
                FileUtils.copyFile(source, target);
                // Example: a 5,000-byte source counts as copied only when the target is also 5,000
                // bytes.
                copied = target.length() == source.length();
            }
            if (copied) {
                FileUtils.deleteFile(path);
            }
            // Sent whether or not the file was copied, so the count always reaches total.
            Message message = handler.obtainMessage(0);
            Bundle data = new Bundle();
            // Example: the third of ten files sends progress 0.3 and number " 3/10", with a
            // leading space.
            data.putFloat("progress", (i + 1) / (float) total);
            data.putString("number", " " + (i + 1) + "/" + total);
            message.setData(data);
            handler.sendMessage(message);
        }
        // Marked done even when some copies failed; those files stay in the old folder.
        NetworkUtils.markFoldUpdateDone();
        // One handler delivers in order, so the wait dialog closes before the tip shows.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
    }
}
