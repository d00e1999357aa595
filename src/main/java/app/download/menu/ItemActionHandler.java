package app.download.menu;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.AppUtils;
import com.base.common.BaseActivity;
import com.base.common.FileUtils;
import com.base.common.MenuDialog;
import com.base.media.CLAudioPlayer;
import com.google.android.gms.internal.ads.lb;

import dialogs.FileCopyTask;
import dialogs.RenameDialog;
import app.download.DownloadDatabase;
import app.download.DownloadInfo;
import app.download.MediaHelper;
import app.download.holder.AudioItemHolder;
import app.download.holder.VideoItem;
import storage.DocumentFileHelper;
import storage.DocumentInfo;

import java.io.File;
import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

/**
 * Handles the long-press menu for one downloaded item; item.code picks the action: 1 rename, 2
 * copy to a chosen folder, 3 delete, 4 share link, 5 share file, 6 just close.
 */
public final class ItemActionHandler implements MenuDialog.ItemClickListener {
    public final DownloadsFragment.TaskActionHandler handler;
    public final VideoItem videoItem;

    public ItemActionHandler(DownloadsFragment.TaskActionHandler handler, VideoItem videoItem) {
        this.handler = handler;
        this.videoItem = videoItem;
    }

    @Override // com.base.common.MenuDialog.ItemClickListener
    public final void onItemClick(MenuDialog dialog, MenuDialog.MenuItem item) {
        String targetName;
        String prefix;
        if (item.code == 1) {
            FragmentActivity activity = handler.this$0.activity;
            RenameDialog.RenameCallback callback = new RenameDialog.RenameCallback() {
                @Override // dialogs.RenameDialog.RenameCallback
                public final void onRename(RenameDialog nameDialog, String newName) {
                    if (TextUtils.isEmpty(newName)) {
                        Toast.makeText(handler.this$0.activity, R.string.str_name_not_empty, 1).show();
                        return;
                    }
                    // Names that are not valid file names get cleaned up first
                    if (!newName.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$")) {
                        newName = androidx.activity.FileSizes.stripInvalidChars(newName);
                    }
                    String extension;
                    if (videoItem.info.extension.isEmpty()) {
                        int format = videoItem.info.format;
                        if (format == 1101) {
                            extension = ".mp3";
                        } else if (format == 1102) {
                            extension = ".m4a";
                        } else if (format == 1103) {
                            extension = ".ogg";
                        } else if (format == 1104) {
                            extension = ".wav";
                        } else if (format == 1105) {
                            extension = ".flac";
                        } else if (format == 1106) {
                            extension = ".acc";
                        } else if (format == 1107) {
                            extension = ".aac";
                        } else if (format == 1108) {
                            extension = ".mp4";
                        } else {
                            extension = "";
                        }
                    } else {
                        extension = videoItem.info.extension;
                    }
                    // The file name is always rebuilt from the stored name plus an extension, so
                    // the record never holds the extension; when it is empty the extension comes
                    // from the format code and falls back to "" for unknown codes.
                    File renamedFile = new File(MediaHelper.publicDownloadDir, lb.b(newName, extension));
                    // The current file must be found under the old stored name with the same
                    // extension, or the rename silently does nothing.
                    File currentFile = new File(MediaHelper.publicDownloadDir, androidx.activity.h_2.b(new StringBuilder(), videoItem.info.name, extension));
                    // If the file is already gone, nothing happens: the dialog stays open, no
                    // error is shown and the record keeps its old name.
                    if (currentFile.exists()) {
                        boolean renamed;
                        // Under scoped storage with the public folder, the file is owned by the
                        // media store, so it is renamed through it by display name rather than
                        // through File.
                        if (FileUtils.isScopedStorage() && !MediaHelper.isPrivateFolderEnabled()) {
                            renamed = FileUtils.renameMediaFile(handler.this$0.activity, currentFile.getName(), renamedFile.getName());
                        } else {
                            renamed = currentFile.renameTo(renamedFile);
                        }
                        // A failed rename is reported as a name clash, though any failure lands
                        // here; the stored name changes only after the file itself was renamed.
                        if (renamed) {
                            DownloadInfo info = videoItem.info;
                            // The old name is kept so the player title can be matched below, and
                            // it must be read before info.name is overwritten.
                            String oldName = info.name;
                            info.name = newName;
                            DownloadDatabase.getInstance().updateName(videoItem.info.id, newName);
                            nameDialog.dismiss();
                            RecyclerView.ViewHolder holder = DownloadsFragment.findHolder(handler.this$0, videoItem);
                            if (holder instanceof AudioItemHolder) {
                                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(newName);
                            }
                            String playingTitle = CLAudioPlayer.getPlayingTitle();
                            // The player title is compared with the item's bare name, so only a
                            // player showing this exact item gets its title updated.
                            if (!TextUtils.isEmpty(playingTitle) && TextUtils.equals(playingTitle, oldName)) {
                                CLAudioPlayer player = CLAudioPlayer.instance;
                                if (player != null) {
                                    player.setMediaTitle(newName);
                                }
                            }
                        } else {
                            Toast.makeText(handler.this$0.activity, R.string.str_name_exist, 1).show();
                        }
                    }
                }
            };
            RenameDialog renameDialog = new RenameDialog(activity, callback);
            renameDialog.setText2(this.videoItem.info.name);
            renameDialog.show();
            dialog.dismiss();
            return;
        }
        if (item.code != 2) {
            if (item.code == 3) {
                // The record is removed first, so the item is gone from the database even if the
                // file delete below fails.
                DownloadDatabase.getInstance().deleteById(this.videoItem.info.id);
                if (this.videoItem.info.extension.isEmpty()) {
                    if (this.videoItem.info.format == 1101) {
                        prefix = ".mp3";
                    } else if (this.videoItem.info.format == 1102) {
                        prefix = ".m4a";
                    } else if (this.videoItem.info.format == 1103) {
                        prefix = ".ogg";
                    } else if (this.videoItem.info.format == 1104) {
                        prefix = ".wav";
                    } else if (this.videoItem.info.format == 1105) {
                        prefix = ".flac";
                    } else if (this.videoItem.info.format == 1106) {
                        prefix = ".acc";
                    } else if (this.videoItem.info.format == 1107) {
                        prefix = ".aac";
                    } else if (this.videoItem.info.format == 1108) {
                        prefix = ".mp4";
                    } else {
                        prefix = "";
                    }
                } else {
                    prefix = this.videoItem.info.extension;
                }
                File targetFile = new File(MediaHelper.publicDownloadDir, androidx.activity.h_2.b(new StringBuilder(), this.videoItem.info.name, prefix));
                CLAudioPlayer player = CLAudioPlayer.instance;
                // Playback is matched by comparing file URIs as strings; only if this file is
                // playing is the player cleared and hidden before its file is deleted.
                boolean videoPlaying = player != null && player.uri != null && Uri.fromFile(targetFile).toString().equals(player.uri.toString());
                if (videoPlaying && CLAudioPlayer.instance != null) {
                    CLAudioPlayer.instance.mediaTitle = null;
                    CLAudioPlayer.instance.handler.removeMessages(5);
                    CLAudioPlayer.instance.handler.sendEmptyMessage(5);
                    CLAudioPlayer.instance.setVisibility(8);
                }
                if (targetFile.exists()) {
                    if (FileUtils.isScopedStorage()) {
                        if (MediaHelper.isPrivateFolderEnabled()) {
                            targetFile.delete();
                        } else {
                            FileUtils.deleteMediaByName(handler.this$0.activity, this.videoItem.info.name + prefix);
                        }
                    } else {
                        targetFile.delete();
                    }
                }
                dialog.dismiss();
                // Removing the item shifts later rows up by one, so the selected index is
                // decremented; this happens even when the removed item came after the selection.
                handler.this$0.items.remove(this.videoItem);
                if (handler.this$0.selectedItem != null) {
                    handler.this$0.selectedItem.index--;
                }
                handler.this$0.adapter.refresh();
                return;
            }
            if (item.code == 4) {
                dialog.dismiss();
                FragmentActivity activity = handler.this$0.activity;
                StringBuilder text = new StringBuilder().append(this.videoItem.info.url).append("[[[").append(handler.this$0.activity.getString(R.string.str_sharing)).append("  http://play.google.com/store/apps/details?id=");
                AppUtils.shareText(activity, text.append(handler.this$0.activity.getPackageName()).append("]]]").toString());
                return;
            }
            if (item.code == 5) {
                dialog.dismiss();
                // Kind 101 is always shared as an .mp4 file; other kinds use the stored extension
                // directly and skip the format lookup used by rename and delete.
                if (this.videoItem.info.kind == 101) {
                    targetName = androidx.activity.h_2.b(new StringBuilder(), this.videoItem.info.name, ".mp4");
                } else {
                    targetName = androidx.activity.h_2.b(new StringBuilder(), this.videoItem.info.name, this.videoItem.info.extension);
                }
                File targetFile2 = new File(MediaHelper.publicDownloadDir, targetName);
                // When the file is missing, the menu closes and nothing is shared.
                if (targetFile2.exists()) {
                    AppUtils.shareFile(handler.this$0.activity, targetFile2);
                    return;
                }
                return;
            }
            if (item.code == 6) {
                dialog.dismiss();
                return;
            }
            return;
        }
        dialog.dismiss();
        // Copy lets the user pick a folder tree; the copy runs only when the result is OK (-1) and
        // the picked root is a readable, writable directory.
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        BaseActivity baseActivity = (BaseActivity) handler.this$0.activity;
        BaseActivity.ActivityResultCallback listener = new BaseActivity.ActivityResultCallback() {
            @Override // com.base.common.BaseActivity.ActivityResultCallback
            public final void onResult(Intent result, int resultCode) {
                if (resultCode == -1 && result != null) {
                    DocumentInfo rootInfo = DocumentFileHelper.fromUri(handler.this$0.activity, result.getData());
                    if (rootInfo.isReadable() && rootInfo.isWritable() && rootInfo.isDirectory()) {
                        ArrayList<FileCopyTask.CopyItem> items = new ArrayList<>();
                        FileCopyTask.CopyItem copyItem = new FileCopyTask.CopyItem();
                        // The source path uses the stored extension as is, so an item with an
                        // empty extension points at a bare name rather than the format-derived one
                        // used by rename and delete.
                        copyItem.target = new File(MediaHelper.publicDownloadDir, ItemActionHandler.this.videoItem.info.name + ItemActionHandler.this.videoItem.info.extension);
                        copyItem.name = ItemActionHandler.this.videoItem.info.name + ItemActionHandler.this.videoItem.info.extension;
                        items.add(copyItem);
                        new FileCopyTask(handler.this$0.activity, rootInfo, items).execute();
                    }
                }
            }
        };
        // 9981 is the request code the result is routed back by.
        baseActivity.startForResult(intent, 9981, listener);
    }
}
