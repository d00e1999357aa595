/*
 * Acts on a choice from the menu of one downloaded item, branching on the item's code: 1 renames,
 * 2 exports a copy to a user-picked folder, 3 deletes, 4 shares the source URL, 5 shares the file
 * and 6 only closes the menu. The file on disk is found as publicDownloadDir plus the item's name
 * plus an extension, so the stored name and the file name must change together. Rename and delete
 * go through media-store helpers under scoped storage with the private folder off, and through
 * plain File calls otherwise. Both also update the shared audio player when it holds the affected
 * item.
 */
package app.download.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.BaseActivity;
import com.base.common.FileUtils;
import com.base.common.MenuDialog;
import com.base.common.ShareUtils;
import com.base.media.CLAudioPlayer;

import dialogs.FileCopyTask;
import dialogs.RenameDialog;
import app.download.DownloadDatabase;
import app.download.DownloadInfo;
import app.download.MediaHelper;
import app.download.holder.AudioItemHolder;
import app.download.holder.VideoItem;

import java.io.File;
import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

/**
 * Keeps the list callback, whose fragment supplies the activity, item list, header and adapter,
 * and the single item the menu was opened for.
 */
public final class ItemActionHandler implements MenuDialog.ItemClickListener {
    public final ListCallback handler;
    public final VideoItem videoItem;

    public ItemActionHandler(ListCallback handler, VideoItem videoItem) {
        this.handler = handler;
        this.videoItem = videoItem;
    }

    @Override // com.base.common.MenuDialog.ItemClickListener
    public final void onItemClick(MenuDialog dialog, MenuDialog.MenuItem item) {
        String targetName;
        String prefix;
        // Code 1: the menu is dismissed as soon as the rename dialog is shown, and all rename work
        // happens later in onRename.
        if (item.code == 1) {
            FragmentActivity activity = handler.fragment.activity;
            RenameDialog.RenameCallback callback = new RenameDialog.RenameCallback() {
                @Override // dialogs.RenameDialog.RenameCallback
                public final void onRename(RenameDialog nameDialog, String newName) {
                    // An empty name leaves the rename dialog open and only shows a toast.
                    if (TextUtils.isEmpty(newName)) {
                        Toast.makeText(handler.fragment.activity, R.string.str_name_not_empty, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Names that are not valid file names get cleaned up first
                    if (!newName.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$")) {
                        newName = androidx.activity.FileSizes.stripInvalidChars(newName);
                    }
                    String extension;
                    // With no stored suffix the extension comes from the format code. For example,
                    // format 1102 gives ".m4a", so item "song" maps to "song.m4a". An unknown
                    // format gives no extension.
                    if (videoItem.info.suffix.isEmpty()) {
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
                        extension = videoItem.info.suffix;
                    }
                    // Both files use the same extension, so a rename keeps the file type; the old
                    // file is looked up under the current stored name.
                    File renamedFile = new File(MediaHelper.publicDownloadDir, newName + extension);
                    File currentFile = new File(MediaHelper.publicDownloadDir, videoItem.info.name + extension);
                    // If the current file is missing, nothing happens: there is no toast and no
                    // database change, and the rename dialog stays open.
                    if (currentFile.exists()) {
                        boolean renamed;
                        // Under scoped storage the media-store helper renames by display name.
                        // Otherwise renameTo is tried only when no file already has the new name,
                        // so an existing file is not overwritten.
                        if (FileUtils.isScopedStorage() && !MediaHelper.isPrivateFolderEnabled()) {
                            renamed = FileUtils.renameMediaFile(handler.fragment.activity, currentFile.getName(), renamedFile.getName());
                        } else {
                            renamed = !renamedFile.exists() && currentFile.renameTo(renamedFile);
                        }
                        // The in-memory name and the database row change only after the file was
                        // renamed, keeping both in step with the disk. Any failure shows the
                        // name-exists toast.
                        if (renamed) {
                            DownloadInfo info = videoItem.info;
                            // The old name is kept so the player's title can be matched against it
                            // below.
                            String oldName = info.name;
                            info.name = newName;
                            DownloadDatabase.getInstance().updateName(videoItem.info.id, newName);
                            nameDialog.dismissDialog();
                            // Only audio rows get their visible label patched here; other row
                            // types are not refreshed.
                            RecyclerView.ViewHolder holder = DownloadsFragment.findHolder(handler.fragment, videoItem);
                            if (holder instanceof AudioItemHolder) {
                                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(newName);
                            }
                            String playingTitle = CLAudioPlayer.getPlayingTitle();
                            if (!TextUtils.isEmpty(playingTitle) && TextUtils.equals(playingTitle, oldName)) {
                                CLAudioPlayer player = CLAudioPlayer.instance;
                                if (player != null) {
                                    player.setMediaTitle(newName);
                                }
                            }
                        } else {
                            Toast.makeText(handler.fragment.activity, R.string.str_name_exist, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
            RenameDialog renameDialog = new RenameDialog(activity, callback);
            renameDialog.setText(this.videoItem.info.name);
            renameDialog.showDialog();
            dialog.dismissDialog();
            return;
        }
        // Code 2 skips this block and reaches the export branch at the end. Codes outside 1 to 6
        // return without dismissing the menu.
        if (item.code != 2) {
            if (item.code == 3) {
                // Code 3: the database row is removed first, whether or not the file still exists
                // on disk.
                DownloadDatabase.getInstance().deleteById(this.videoItem.info.id);
                // This uses the same extension rule as rename, so delete targets the file name
                // that rename would have produced.
                if (this.videoItem.info.suffix.isEmpty()) {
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
                    prefix = this.videoItem.info.suffix;
                }
                File targetFile = new File(MediaHelper.publicDownloadDir, this.videoItem.info.name + prefix);
                CLAudioPlayer player = CLAudioPlayer.instance;
                // The player counts as holding this item when its URI string equals Uri.fromFile
                // of the target file.
                boolean videoPlaying = player != null && player.uri != null && Uri.fromFile(targetFile).toString().equals(player.uri.toString());
                // In that case the title is cleared, pending message 5 is removed and a single new
                // one is sent, and the player view is hidden.
                if (videoPlaying && CLAudioPlayer.instance != null) {
                    CLAudioPlayer.instance.mediaTitle = null;
                    CLAudioPlayer.instance.handler.removeMessages(5);
                    CLAudioPlayer.instance.handler.sendEmptyMessage(5);
                    CLAudioPlayer.instance.setVisibility(View.GONE);
                }
                if (targetFile.exists()) {
                    // Under scoped storage with the private folder off, the file is deleted
                    // through the media store by file name; otherwise it is deleted directly and
                    // the result is not checked.
                    if (FileUtils.isScopedStorage()) {
                        if (MediaHelper.isPrivateFolderEnabled()) {
                            targetFile.delete();
                        } else {
                            FileUtils.deleteMediaByName(handler.fragment.activity, this.videoItem.info.name + prefix);
                        }
                    } else {
                        targetFile.delete();
                    }
                }
                dialog.dismissDialog();
                // The downloaded header's count drops by one for the removed row.
                handler.fragment.items.remove(this.videoItem);
                if (handler.fragment.downloadedHeader != null) {
                    handler.fragment.downloadedHeader.index--;
                }
                // A full refresh redraws both the removed row and the changed header count.
                handler.fragment.adapter.notifyDataSetChanged();
                return;
            }
            // Code 4 shares text made of the item's source URL followed by a store link built from
            // this app's package name, wrapped in triple brackets.
            if (item.code == 4) {
                dialog.dismissDialog();
                FragmentActivity activity = handler.fragment.activity;
                StringBuilder text = new StringBuilder().append(this.videoItem.info.url).append("[[[").append(handler.fragment.activity.getString(R.string.str_sharing)).append("  http://play.google.com/store/apps/details?id=");
                ShareUtils.shareText(activity, text.append(handler.fragment.activity.getPackageName()).append("]]]").toString());
                return;
            }
            if (item.code == 5) {
                dialog.dismissDialog();
                // Code 5: type 101 is always shared as a .mp4 file, and other types use the stored
                // suffix. If that file is absent, the menu just closes.
                if (this.videoItem.info.type == 101) {
                    targetName = this.videoItem.info.name + ".mp4";
                } else {
                    targetName = this.videoItem.info.name + this.videoItem.info.suffix;
                }
                File targetFile2 = new File(MediaHelper.publicDownloadDir, targetName);
                if (targetFile2.exists()) {
                    ShareUtils.shareFile(handler.fragment.activity, targetFile2);
                    return;
                }
                return;
            }
            if (item.code == 6) {
                dialog.dismissDialog();
                return;
            }
            return;
        }
        dialog.dismissDialog();
        // Export opens the system folder picker through the activity's callback helper, so the
        // activity must be a BaseActivity or the cast fails.
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        BaseActivity baseActivity = (BaseActivity) handler.fragment.activity;
        BaseActivity.ActivityResultCallback listener = new BaseActivity.ActivityResultCallback() {
            @Override // com.base.common.BaseActivity.ActivityResultCallback
            public final void onResult(Intent result, int resultCode) {
                // A cancelled picker, or a folder that is not a readable and writable directory,
                // ends the export with no message.
                if (resultCode == Activity.RESULT_OK && result != null) {
                    DocumentFile rootInfo = DocumentFile.fromTreeUri(handler.fragment.activity, result.getData());
                    if (rootInfo.canRead() && rootInfo.canWrite() && rootInfo.isDirectory()) {
                        ArrayList<FileCopyTask.ExportItem> items = new ArrayList<>();
                        FileCopyTask.ExportItem copyItem = new FileCopyTask.ExportItem();
                        // One export item is built from the name plus the stored suffix, and the
                        // copy dialog copies it into the picked folder.
                        copyItem.file = new File(MediaHelper.publicDownloadDir, ItemActionHandler.this.videoItem.info.name + ItemActionHandler.this.videoItem.info.suffix);
                        copyItem.name = ItemActionHandler.this.videoItem.info.name + ItemActionHandler.this.videoItem.info.suffix;
                        items.add(copyItem);
                        new FileCopyTask(handler.fragment.activity, rootInfo, items).showDialog();
                    }
                }
            }
        };
        // 9981 is the request code sent with the picker intent; the result comes back to the
        // listener above.
        baseActivity.startActivityWithCallback(intent, 9981, listener);
    }
}
