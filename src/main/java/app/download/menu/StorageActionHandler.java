package app.download.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.FileSizes;

import app.download.DownloadDatabase;
import app.download.DownloadInfo;
import app.download.MediaHelper;
import app.download.holder.VideoItem;
import com.base.common.BaseActivity;
import com.base.common.MenuDialog;
import dialogs.ConfirmDialog;
import dialogs.FileCopyTask;
import documents.DocumentFileHelper;
import documents.DocumentResult;
import video.download.tube.player.browse.blion.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Menu listener for bulk storage actions over the download list: code 1 copies every entry of
 * items to a user-picked folder, code 2 deletes them after confirmation. Every entry of items must
 * be a DownloadInfo, because both branches cast it.
 */
public final class StorageActionHandler implements MenuDialog.ItemClickListener {
    public final DownloadsFragment.StorageHost host;
    public final ArrayList items;
    public StorageActionHandler(DownloadsFragment.StorageHost host, ArrayList items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public void onItemClick(MenuDialog dialog, MenuDialog.MenuItem item) {
        dialog.dismiss();
        if (item.code == 1) {//copy
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((BaseActivity) host.fragment.activity).startActivityWithCallback(intent, 9981,
                    (intent1, resultCode) -> {
                        if (resultCode != Activity.RESULT_OK || intent1 == null) return;
                        Uri uri = intent1.getData();
                        DocumentResult result = DocumentFileHelper.resolve(host.fragment.activity, uri);
                        // The chosen folder must be readable, writable and valid before any copy
                        // item is built. Otherwise the pick is dropped with no message.
                        if (!result.canRead() || !result.canWrite() || !result.isValid()) {
                            return;
                        }
                        ArrayList<FileCopyTask.CopyItem> copyItems = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            DownloadInfo info = (DownloadInfo) items.get(i);
                            FileCopyTask.CopyItem copyItem = new FileCopyTask.CopyItem();
                            // The source is always publicDownloadDir/name.mp4, whatever extension
                            // the copy name ends up with.
                            copyItem.target = new File(MediaHelper.publicDownloadDir, info.name + ".mp4");
                            copyItem.name = info.name;
                            if (!TextUtils.isEmpty(info.extension)) {
                                if (!copyItem.name.endsWith(info.extension)) {
                                    // The current time in milliseconds is put between the name and
                                    // the extension, so two entries with the same name still get
                                    // different copy names.
                                    copyItem.name = copyItem.name + System.currentTimeMillis() + info.extension;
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
                        new FileCopyTask(host.fragment.activity, result, copyItems).execute();
                    });
        } else if (item.code == 2) {//clean
            ConfirmDialog dialog2 = new ConfirmDialog(host.fragment.activity, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    for (int i = 0; i < items.size(); i++) {
                        DownloadInfo info = (DownloadInfo) items.get(i);
                        File srcFile = new File(MediaHelper.publicDownloadDir, info.name + ".mp4");
                        if (srcFile.exists()) {
                            if (!srcFile.delete()) {
                                // A file that cannot be deleted now is queued for deletion when
                                // the VM exits.
                                srcFile.deleteOnExit();
                            }
                        }
                        File thumbFile = new File(MediaHelper.thumbDir, info.thumbName);
                        if (thumbFile.exists()) {
                            if (!thumbFile.delete()) {
                                thumbFile.deleteOnExit();
                            }
                        }
                    }
                    // This removes the completed rows from the database only after the loop has
                    // deleted their files.
                    DownloadDatabase.getInstance().deleteCompleted();
                    if (host.fragment.videoItems!=null){
                        for (int i = 0;i<host.fragment.videoItems.size();i++){
                            VideoItem videoItem = host.fragment.videoItems.get(i);
                            if (videoItem.info!=null) {
                                if (videoItem.info.moved){
                                    // Removing in place shifts later elements down one, so i is
                                    // stepped back to avoid skipping the next item.
                                    host.fragment.videoItems.remove(videoItem);
                                    i--;
                                }
                            }
                        }
                    }
                    // The current position is reset to the start, because the list it pointed into
                    // may have shrunk.
                    host.fragment.currentItem.index = 0;
                    host.fragment.adapter.refresh();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog2.setMessage(host.fragment.activity.getString(R.string.str_confirm_clean_file));
            dialog2.show();
        }
    }
}
