/*
 * Applies one bulk menu choice to a list of DownloadInfo entries. The first choice copies all
 * their files into a folder picked with the document tree picker. The second, after confirmation,
 * deletes their files, their thumbnails and the completed database rows. Source files are found in
 * publicDownloadDir by name plus ".mp4" for type 101, or plus the stored suffix otherwise. The
 * clean path then drops every completed row from the fragment's list, resets the downloaded
 * header's count and refreshes the adapter.
 */
package app.download.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.FileSizes;
import androidx.documentfile.provider.DocumentFile;

import app.download.DownloadDatabase;
import app.download.DownloadInfo;
import app.download.MediaHelper;
import app.download.holder.VideoItem;
import com.base.common.BaseActivity;
import com.base.common.MenuDialog;
import dialogs.ConfirmDialog;
import dialogs.FileCopyTask;
import video.download.tube.player.browse.blion.R;

import java.io.File;
import java.util.ArrayList;

public final class StorageActionHandler implements MenuDialog.ItemClickListener {
    public final ProgressCallback host;
    /**
     * A raw list. Each element is cast to DownloadInfo, so anything else fails with a
     * ClassCastException.
     */
    public final ArrayList items;
    public StorageActionHandler(ProgressCallback host, ArrayList items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public void onItemClick(MenuDialog dialog, MenuDialog.MenuItem item) {
        // The menu closes before either branch, so the picker or the confirm dialog opens on its
        // own.
        dialog.dismissDialog();
        if (item.code == 1) {//copy
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((BaseActivity) host.fragment.activity).startActivityWithCallback(intent, 9981,
                    (intent1, resultCode) -> {
                        // A cancelled pick or missing data ends the copy with nothing done.
                        if (resultCode != Activity.RESULT_OK || intent1 == null) return;
                        Uri uri = intent1.getData();
                        DocumentFile result = DocumentFile.fromTreeUri(host.fragment.activity, uri);
                        // The chosen folder must be a readable, writable directory before any copy
                        // item is built. Otherwise the pick is dropped with no message.
                        if (!result.canRead() || !result.canWrite() || !result.isDirectory()) {
                            return;
                        }
                        ArrayList<FileCopyTask.ExportItem> copyItems = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            DownloadInfo info = (DownloadInfo) items.get(i);
                            FileCopyTask.ExportItem copyItem = new FileCopyTask.ExportItem();
                            // The source is publicDownloadDir/name plus ".mp4" for a video or the
                            // stored suffix otherwise, whatever extension the copy name ends up with.
                            copyItem.file = new File(MediaHelper.publicDownloadDir, info.name + (info.type == 101 ? ".mp4" : info.suffix));
                            copyItem.name = info.name;
                            // A stored suffix that the name lacks is added after the current time
                            // in milliseconds. Name "clip" with suffix ".mp3" at time 12345 gives
                            // "clip12345.mp3", while "song.mp3" with that suffix is kept as is.
                            if (!TextUtils.isEmpty(info.suffix)) {
                                if (!copyItem.name.endsWith(info.suffix)) {
                                    copyItem.name = copyItem.name + System.currentTimeMillis() + info.suffix;
                                }
                            } else {
                                // With no stored extension, one is taken from the download URL
                                // through FileSizes.extensionOf. If that gives nothing, the copy
                                // keeps the bare name with no extension.
                                String extension = FileSizes.extensionOf(info.url);
                                if (!TextUtils.isEmpty(extension)) {
                                    copyItem.name = copyItem.name + System.currentTimeMillis() + extension;
                                }
                            }
                            copyItems.add(copyItem);
                        }
                        // FileCopyTask gets the destination tree and the whole list at once, and
                        // shows its own dialog.
                        new FileCopyTask(host.fragment.activity, result, copyItems).showDialog();
                    });
        } else if (item.code == 2) {//clean
            ConfirmDialog dialog2 = new ConfirmDialog(host.fragment.activity, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Files are deleted for the list given to this handler, and entries with no
                    // file on disk are skipped.
                    for (int i = 0; i < items.size(); i++) {
                        DownloadInfo info = (DownloadInfo) items.get(i);
                        File srcFile = new File(MediaHelper.publicDownloadDir, info.name + (info.type == 101 ? ".mp4" : info.suffix));
                        if (srcFile.exists()) {
                            // A delete that fails falls back to deleteOnExit, which only acts when
                            // the virtual machine exits normally.
                            if (!srcFile.delete()) {
                                srcFile.deleteOnExit();
                            }
                        }
                        File thumbFile = new File(MediaHelper.thumbDir, info.ident);
                        if (thumbFile.exists()) {
                            if (!thumbFile.delete()) {
                                thumbFile.deleteOnExit();
                            }
                        }
                    }
                    // The database is cleared with deleteCompleted rather than by the ids in
                    // items.
                    DownloadDatabase.getInstance().deleteCompleted();
                    if (host.fragment.items!=null){
                        for (int i = 0;i<host.fragment.items.size();i++){
                            VideoItem videoItem = host.fragment.items.get(i);
                            if (videoItem.info!=null) {
                                // Rows whose info is complete are removed, and rows with no info
                                // stay.
                                if (videoItem.info.complete){
                                    host.fragment.items.remove(videoItem);
                                    // Stepping i back stops the next row from being skipped. With
                                    // [A done, B done, C], removing A at 0 moves B to 0, and i
                                    // returns to 0 to check it.
                                    i--;
                                }
                            }
                        }
                    }
                    // The downloaded header's count goes to zero, as every finished row is gone.
                    host.fragment.downloadedHeader.index = 0;
                    host.fragment.adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog2.setMessage(host.fragment.activity.getString(R.string.str_confirm_clean_file));
            dialog2.showDialog();
        }
    }
}
