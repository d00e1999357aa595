/*
 * Carries out the choice picked in one download row's menu for a single VideoItem, chosen by the
 * menu item's code: rename, copy to a picked folder, delete, share, open or cancel. Every file
 * step finds the video as publicDownloadDir plus item.info.name plus ".mp4", so the stored name
 * must match the file on disk. Rename and delete change both the file and the DownloadDatabase
 * row, then update the fragment's list state and refresh its adapter. Rename and copy finish in
 * callbacks that run after the menu has been dismissed.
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
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadDatabase;
import app.download.MediaHelper;
import app.download.holder.VideoHolder;
import app.download.holder.VideoItem;
import com.base.common.BaseActivity;
import com.base.common.FileUtils;
import com.base.common.MenuDialog;
import com.base.common.ShareUtils;
import dialogs.FileCopyTask;
import dialogs.RenameDialog;
import video.download.tube.player.browse.blion.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Built for one row's item; host.fragment supplies the activity, adapter, items list and
 * downloaded header that the branches read and change.
 */
public final class DownloadItemActionHandler implements MenuDialog.ItemClickListener {
    public final MenuActionListener host;
    public final VideoItem item;
    public DownloadItemActionHandler(MenuActionListener host, VideoItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onItemClick(MenuDialog dialog, MenuDialog.MenuItem item2) {
        if (item2.code == 1) {//重命名
            // The rename itself happens in this callback, which runs after the menu dialog is
            // dismissed further down.
            RenameDialog renameDialog = new RenameDialog(host.fragment.activity, new RenameDialog.RenameCallback() {
                @Override
                public void onRename(RenameDialog dialog, String text) {
                    // An empty entry keeps the rename dialog open with a toast, so the user can
                    // type again.
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(host.fragment.activity, R.string.str_name_not_empty, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 名称不是合法文件名时先清理
                    if (!text.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$")) {
                        // String.matches needs the whole name to fit. It must be at least two
                        // characters, the only whitespace allowed is inner spaces, none of
                        // backslash, slash, colon, star, question mark, quote, angle brackets or
                        // bar may appear, and there is no trailing dot. "my clip" passes
                        // unchanged, while "a" or "clip." goes through stripInvalidChars.
                        text = FileSizes.stripInvalidChars(text);
                    }
                    // The extension is added here, so the stored name is kept without ".mp4".
                    File newFile = new File(MediaHelper.publicDownloadDir, text + ".mp4");
                    File srcFile = new File(MediaHelper.publicDownloadDir, item.info.name + ".mp4");

                    // With no source file, nothing is renamed, no toast appears and the rename
                    // dialog stays open.
                    if (srcFile.exists()) {
                        // With scoped storage and the private folder off, the file is renamed
                        // through FileUtils.renameMediaFile. Otherwise a plain File.renameTo is
                        // used, never onto an existing file. Either failure is reported as "name
                        // exists".
                        if (FileUtils.isScopedStorage()){
                            if (MediaHelper.isPrivateFolderEnabled()){
                                if(newFile.exists() || !srcFile.renameTo(newFile)) {
                                    Toast.makeText(host.fragment.activity, R.string.str_name_exist, Toast.LENGTH_LONG).show();
                                }else {
                                    // Here dialog is the rename dialog passed to onRename. The
                                    // in-memory item, the database row and, for a VideoHolder on
                                    // screen, its tv_name all get the new name, so no reload is
                                    // needed.
                                    item.info.name = text;
                                    DownloadDatabase.getInstance().updateName(item.info.id, text);
                                    dialog.dismissDialog();
                                    RecyclerView.ViewHolder holder = DownloadsFragment.findHolder(host.fragment, item);
                                    if (holder instanceof VideoHolder) {
                                        TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
                                        tv_name.setText(text);
                                    }
                                }
                            } else if (!FileUtils.renameMediaFile(host.fragment.activity, srcFile.getName(), newFile.getName())) {
                                Toast.makeText(host.fragment.activity, R.string.str_name_exist, Toast.LENGTH_LONG).show();
                            }else {
                                item.info.name = text;
                                DownloadDatabase.getInstance().updateName(item.info.id, text);
                                dialog.dismissDialog();
                                RecyclerView.ViewHolder holder = DownloadsFragment.findHolder(host.fragment, item);
                                if (holder instanceof VideoHolder) {
                                    TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
                                    tv_name.setText(text);
                                }
                            }
                        }else {
                            if (newFile.exists() || !srcFile.renameTo(newFile)) {
                                Toast.makeText(host.fragment.activity, R.string.str_name_exist, Toast.LENGTH_LONG).show();
                            } else {
                                item.info.name = text;
                                DownloadDatabase.getInstance().updateName(item.info.id, text);
                                dialog.dismissDialog();
                                RecyclerView.ViewHolder holder =  DownloadsFragment.findHolder(host.fragment, item);
                                if (holder instanceof VideoHolder) {
                                    TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
                                    tv_name.setText(text);
                                }
                            }
                        }
                        // Runs after every attempt on an existing source, failed ones included.
                        host.fragment.adapter.notifyDataSetChanged();
                    }
                }
            });
            // Pre-fills the dialog with the current name, without ".mp4".
            renameDialog.setText(item.info.name);
            renameDialog.showDialog();
            dialog.dismissDialog();
        }else if (item2.code == 2) {//复制
            dialog.dismissDialog();
            // The picked folder comes back through startActivityWithCallback under request code
            // 9981.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((BaseActivity) host.fragment.activity).startActivityWithCallback(intent, 9981,
                    (intent1, resultCode) -> {
                        if (resultCode != Activity.RESULT_OK || intent1 == null) return;
                        Uri uri = intent1.getData();
                        DocumentFile result = DocumentFile.fromTreeUri(host.fragment.activity, uri);
                        // The copy starts only when the chosen tree is a readable, writable
                        // directory. Otherwise it is dropped without a message.
                        if (!result.canRead() || !result.canWrite() || !result.isDirectory()) {
                            return;
                        }
                        ArrayList<FileCopyTask.ExportItem> copyItems = new ArrayList<>();
                        FileCopyTask.ExportItem copyItem = new FileCopyTask.ExportItem();
                        // One export entry, named after the video with ".mp4". FileCopyTask gets
                        // the destination tree and shows its own dialog.
                        copyItem.file = new File(MediaHelper.publicDownloadDir, item.info.name + ".mp4");
                        copyItem.name = item.info.name + ".mp4";
                        copyItems.add(copyItem);
                        new FileCopyTask(host.fragment.activity, result, copyItems).showDialog();
                    });
        } else if (item2.code == 3) {//删除
            // The database row goes first, so it is removed even if the file is missing or fails
            // to delete.
            DownloadDatabase.getInstance().deleteById(item.info.id);
            if (FileUtils.isScopedStorage()){
                // The video and its thumbnail, named by item.info.ident in thumbDir, are deleted
                // directly, and the results are not checked.
                if (MediaHelper.isPrivateFolderEnabled()){
                    File srcFile = new File(MediaHelper.publicDownloadDir, item.info.name + ".mp4");
                    if (srcFile.exists()) {
                        srcFile.delete();
                    }

                    File thumbFile = new File(MediaHelper.thumbDir, item.info.ident);
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                }else {
                    // The thumbnail goes only when deleteMediaByName reports more than zero
                    // deletions, so a failed media delete leaves it in place.
                    int ret = FileUtils.deleteMediaByName(host.fragment.activity,item.info.name + ".mp4");
                    if (ret>0){
                        File thumbFile = new File(MediaHelper.thumbDir, item.info.ident);
                        if (thumbFile.exists()) {
                            thumbFile.delete();
                        }
                    }
                }
            } else {
                File srcFile = new File(MediaHelper.publicDownloadDir, item.info.name + ".mp4");
                if (srcFile.exists()) {
                    srcFile.delete();
                }

                File thumbFile = new File(MediaHelper.thumbDir, item.info.ident);
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }
            }
            dialog.dismissDialog();
            host.fragment.items.remove(item);
            if (host.fragment.downloadedHeader != null) {
                // The downloaded header's count drops by one for the removed row.
                host.fragment.downloadedHeader.index = host.fragment.downloadedHeader.index - 1;
            }
            host.fragment.adapter.notifyDataSetChanged();
        }
        else if (item2.code == 4) {//分享
            dialog.dismissDialog();
            // Shares the name, then the str_sharing text and a store link built from this app's
            // package name, wrapped in "[[[" and "]]]".
            ShareUtils.shareText(host.fragment.activity, (item.info.name + "[[[" + host.fragment.activity.getString(R.string.str_sharing)+"  http://play.google.com/store/apps/details?id="+host.fragment.activity.getPackageName()+"]]]"));
        }else if (item2.code == 5) {//打开
            dialog.dismissDialog();
            // Opens only an existing file. Otherwise the menu just closes.
            File srcFile = new File(MediaHelper.publicDownloadDir, item.info.name + ".mp4");
            if (srcFile.exists()) {
                ShareUtils.openFile(host.fragment.activity, srcFile);
            }
        }else if (item2.code == 6) {//取消
            dialog.dismissDialog();
        }
    }
}
