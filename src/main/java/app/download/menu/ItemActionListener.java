/*
 * Carries out the entry picked in a downloaded item's menu, chosen by the entry's code. Code 1
 * opens a rename dialog, 2 asks for a folder and exports the file, 3 deletes the record and the
 * file, 4 shares text built from the item's web address, 5 shares the file, and 6 only closes the
 * menu. Any other code does nothing, and the menu stays open. Branches that touch the file rebuild
 * its path the same way: the public download folder, plus the item's name, plus ".mp4" for type
 * 101 or the stored suffix otherwise. Rename and delete end by telling the fragment's adapter to
 * redraw.
 */
package app.download.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.FileSizes;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.BaseActivity;
import com.base.common.FileUtils;
import com.base.common.MenuDialog;
import com.base.common.ShareUtils;

import java.io.File;
import java.util.ArrayList;

import dialogs.FileCopyTask;
import dialogs.RenameDialog;
import app.download.DownloadDatabase;
import app.download.DownloadInfo;
import app.download.MediaHelper;
import app.download.holder.FileItemHolder;
import app.download.holder.VideoItem;
import video.download.tube.player.browse.blion.R;

/**
 * Bound to one item. The callback supplies the fragment whose activity, item list, header and
 * adapter the branches use.
 */
public final class ItemActionListener implements MenuDialog.ItemClickListener {
    public ItemActionListener(final ItemActionCallback itemActionCallback, final VideoItem videoItem) {
        this.callback = itemActionCallback;
        this.item = videoItem;

    }

    @Override
    public final void onItemClick(MenuDialog menuDialog, MenuDialog.MenuItem menuItem) {
        /* Menu item 'Rename' selected */
        if (menuItem.code == 1) {
            // The dialog is built on the fragment's activity, which is captured here for the
            // rename dialog below.
            final FragmentActivity activity = this.callback.fragment.activity;
            // Runs when the rename dialog submits a name. The dialog is dismissed only after a
            // successful rename, so on any failure it stays open for another try.
            final RenameDialog.RenameCallback renameCallback = new RenameDialog.RenameCallback() {
                @Override
                public final void onRename(RenameDialog renameDialog, String name) {
                    // On an empty or null name, a toast is shown and nothing else happens, not
                    // even the list refresh.
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(callback.fragment.activity, R.string.str_name_not_empty, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A valid name starts with a non-space character other than \ / : * ? " < > |.
                    // It may contain single spaces, and its last character is none of those and
                    // not a dot. Any other name goes through FileSizes.stripInvalidChars.
                    if (!name.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$")) {
                        // The pattern needs at least two characters. "a" fails, and so does "my
                        // clip." because it ends in a dot. Names like these come back from
                        // stripInvalidChars and are used as the new name.
                        name = FileSizes.stripInvalidChars(name);
                    }
                    final DownloadInfo info = item.info;
                    String suffix;
                    if (info.type == 101) {
                        suffix = ".mp4";
                    } else {
                        suffix = info.suffix;
                    }
                    // The new and old paths differ only in the base name. For type 101, name
                    // "clip" and new name "trip", the move is from clip.mp4 to trip.mp4 in the
                    // public download folder.
                    final File file = new File(MediaHelper.publicDownloadDir, name + suffix);
                    final File oldFile = new File(MediaHelper.publicDownloadDir,
                            item.info.name + suffix);
                    // If the old file is missing, nothing is renamed and no toast appears, but the
                    // adapter is still refreshed at the end.
                    if (oldFile.exists()) {
                        // Under scoped storage, File.renameTo is used only with direct access.
                        // Otherwise the rename goes through FileUtils.renameMediaFile by file name.
                        if (FileUtils.isScopedStorage()) {
                            if (MediaHelper.isPrivateFolderEnabled()) {
                                // The existence check comes first, so renameTo is not tried over a
                                // taken name. A taken name and a failed renameTo both show the
                                // same name-exists toast.
                                if (!file.exists() && oldFile.renameTo(file)) {
                                    // The in-memory name and the database row change only after
                                    // the file move succeeded, so the record keeps matching the
                                    // file on disk.
                                    item.info.name = name;
                                    DownloadDatabase.getInstance().updateName(item.info.id, name);
                                    renameDialog.dismissDialog();
                                    // Only a FileItemHolder row gets its name text patched at
                                    // once. For any other holder, the final notifyDataSetChanged
                                    // redraws the row.
                                    RecyclerView.ViewHolder viewHolder = DownloadsFragment.findHolder(callback.fragment, item);
                                    if (viewHolder instanceof FileItemHolder) {
                                        ((TextView) viewHolder.itemView.findViewById(R.id.tv_name)).setText(name);
                                    }
                                } else {
                                    Toast.makeText(callback.fragment.activity, R.string.str_name_exist, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Only bare file names are passed, not paths. The boolean result
                                // decides success here just as renameTo does in the other
                                // branches.
                                if (FileUtils.renameMediaFile(callback.fragment.activity, oldFile.getName(), file.getName())) {
                                    item.info.name = name;
                                    DownloadDatabase.getInstance().updateName(item.info.id, name);
                                    renameDialog.dismissDialog();
                                    RecyclerView.ViewHolder viewHolder = DownloadsFragment.findHolder(callback.fragment, item);
                                    if (viewHolder instanceof FileItemHolder) {
                                        ((TextView) viewHolder.itemView.findViewById(R.id.tv_name)).setText(name);
                                    }
                                } else {
                                    Toast.makeText(callback.fragment.activity, R.string.str_name_exist, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (!file.exists() && oldFile.renameTo(file)) {
                            item.info.name = name;
                            DownloadDatabase.getInstance().updateName(item.info.id, name);
                            renameDialog.dismissDialog();
                            RecyclerView.ViewHolder viewHolder = DownloadsFragment.findHolder(callback.fragment, item);
                            if (viewHolder instanceof FileItemHolder) {
                                ((TextView) viewHolder.itemView.findViewById(R.id.tv_name)).setText(name);
                            }
                        } else {
                            Toast.makeText(callback.fragment.activity, R.string.str_name_exist, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Reached for every non-empty name: after success, after the toast, and when
                    // no old file existed.
                    callback.fragment.adapter.notifyDataSetChanged();
                }
            };
            // The dialog starts with the current base name, without the suffix. The menu is closed
            // after the rename dialog is shown.
            final RenameDialog renameDialog = new RenameDialog(activity, renameCallback);
            renameDialog.setText(this.item.info.name);
            renameDialog.showDialog();
            menuDialog.dismissDialog();
        } else {
            /* Menu item 'Export' selected */
            if (menuItem.code == 2) {
                // The menu closes before the folder picker starts, so it is gone whatever the
                // picker returns.
                menuDialog.dismissDialog();
                // Asks the system document picker for a folder tree. The result comes back to the
                // callback under request code 9981.
                final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                final BaseActivity.ActivityResultCallback activityResultCallback = new BaseActivity.ActivityResultCallback() {
                    @Override
                    public final void onResult(Intent intent, int resultCode) {
                        // A cancelled pick, or a result without an Intent, leaves everything
                        // unchanged.
                        if (resultCode == Activity.RESULT_OK && intent != null) {
                            final Uri uri = intent.getData();
                            final DocumentFile publicExportDirectory = DocumentFile.fromTreeUri(callback.fragment.activity, uri);
                            // The picked tree must exist, be a directory and be writable.
                            // Otherwise the export is skipped with no message.
                            if (publicExportDirectory.exists() && publicExportDirectory.isDirectory() && publicExportDirectory.canWrite()) {
                                // The export list holds one entry: the source file in the public
                                // download folder, and the same name plus suffix as the target
                                // name.
                                final ArrayList export_item = new ArrayList<>();
                                final FileCopyTask.ExportItem exportItem = new FileCopyTask.ExportItem();
                                final DownloadInfo downloadItem = item.info;
                                String suffix;
                                if (downloadItem.type == 101) {
                                    suffix = ".mp4";
                                } else {
                                    suffix = downloadItem.suffix;
                                }
                                exportItem.file = (new File(MediaHelper.publicDownloadDir,
                                        item.info.name + suffix));
                                final String export_file_name = item.info.name +
                                        suffix;
                                exportItem.name = (export_file_name);
                                export_item.add(exportItem);
                                // FileCopyTask gets the activity, the chosen folder and the list,
                                // and shows its own dialog to run the copy.
                                final FileCopyTask exportTask = new FileCopyTask(
                                        callback.fragment.activity, publicExportDirectory, export_item);
                                exportTask.showDialog();
                            }
                        }
                    }
                };
                ((BaseActivity) this.callback.fragment.activity).startActivityWithCallback(intent, 9981, activityResultCallback);
            }
            /* Menu item 'Delete' selected */
            else if (menuItem.code == 3) {
                // Starts as ".mp4" and is replaced by the stored suffix only when the type is not
                // 101.
                String format = ".mp4";
                // The database record is deleted first, whether or not the file still exists on
                // disk.
                DownloadDatabase.getInstance().deleteById(this.item.info.id);
                File file = null;
                final DownloadInfo downloadInfo = this.item.info;
                if (downloadInfo.type != 101) {
                    format = downloadInfo.suffix;
                }
                final File downloadDir = MediaHelper.publicDownloadDir;

                file = new File(downloadDir, this.item.info.name + format);

                // Without scoped storage, or with the private folder enabled, the file is deleted
                // directly. Otherwise deleteMediaByName removes it by file name. The result of
                // either call is ignored, and the item leaves the list in every case.
                if (file.exists()) {
                    if (!FileUtils.isScopedStorage()) {
                        file.delete();
                    }
                    else {
                        if (MediaHelper.isPrivateFolderEnabled()) {
                            file.delete();
                        }
                        else {
                            String format2 = this.item.info.name + format;
                            FileUtils.deleteMediaByName(this.callback.fragment.activity, format2);
                        }
                    }
                }
                menuDialog.dismissDialog();
                // The item is removed from the fragment's list, and the downloaded header's index
                // drops by one. For example, an index of 5 becomes 4. When there is no header, the
                // index step is skipped.
                this.callback.fragment.items.remove(this.item);
                final DownloadsFragment fragment = this.callback.fragment;
                final VideoItem header = fragment.downloadedHeader;
                if (header != null) {
                    --header.index;
                }
                fragment.adapter.notifyDataSetChanged();
            }

            /* Menu item 'Share link' selected */
            else if (menuItem.code == 4) {
                menuDialog.dismissDialog();
                // The shared text is the item's web address, then a triple-bracket block holding
                // the sharing string and a store address built from the app's package name.
                ShareUtils.shareText(this.callback.fragment.activity, this.item.info.web + "[[[" + this.callback.fragment.activity.getString(R.string.str_sharing) + "  http://play.google.com/store/apps/details?id=" + this.callback.fragment.activity.getPackageName() + "]]]");

            }
            /* Menu item 'Share file' selected */
            else if (menuItem.code == 5) {
                menuDialog.dismissDialog();

                final DownloadInfo downloadInfo2 = this.item.info;
                String format3 = ".mp4";
                if (downloadInfo2.type != 101) {
                    format3 = downloadInfo2.suffix;
                }

                final File downloadDir2 = MediaHelper.publicDownloadDir;
                final File file2 = new File(downloadDir2, this.item.info.name + format3);
                // When the file is missing, nothing is shared and no message appears.
                if (file2.exists()) {
                    final DownloadsFragment fragment3 = this.callback.fragment;
                    ShareUtils.shareFile(fragment3.activity, file2);
                }
            }
            else if (menuItem.code == 6) {
                // The cancel entry only closes the menu.
                menuDialog.dismissDialog();
            }
        }
    }

    /**
     * Gives access to the downloads fragment through its fragment field.
     */
    public final ItemActionCallback callback;

    /**
     * The item every branch acts on. It is fixed for the life of this listener.
     */
    public final VideoItem item;
}
