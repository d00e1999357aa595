/*
 * Handles the menu for an ordinary download task row, using the same codes as
 * LiveRecordMenuHandler. Code 1 stops the task, 2 starts it, 3 pauses it, 4 shares the name with a
 * store link, 5 copies the name and URL, and 6 only closes. Every branch dismisses
 * host.fragment.menuDialog rather than the dialog passed in.
 */
package app.download.menu;

import app.download.holder.VideoItem;
import com.base.common.MenuDialog;
import com.base.common.ShareUtils;
import dialogs.ConfirmDialog;
import app.init.NetworkUtils;
import video.download.tube.player.browse.blion.R;

public final class TaskMenuHandler implements MenuDialog.ItemClickListener {
    /**
     * host supplies the fragment whose activity and menu dialog are used, and item holds the task
     * acted on.
     */
    public final TaskActionHandler host;
    public final VideoItem item;
    public TaskMenuHandler(TaskActionHandler host, VideoItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onItemClick(MenuDialog dialog, MenuDialog.MenuItem item2) {
        if (item2.code == 1) {//停止
            item.info.task.stop();
            host.fragment.menuDialog.dismissDialog();
        }else if (item2.code == 2) {//开始
            host.fragment.menuDialog.dismissDialog();

            // Starting on network type 2 while the Wi-Fi-only setting is on asks first, after the
            // menu has already closed. Cancelling does nothing.
            if (NetworkUtils.isOnlyWifiDownload() && NetworkUtils.getNetworkType(host.fragment.activity) == 2){
                ConfirmDialog dialog1 = new ConfirmDialog(host.fragment.activity, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        item.info.task.start();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog1.setMessage(host.fragment.activity.getString(R.string.str_mobile_network_tips));
                dialog1.showDialog();
            }else {
                item.info.task.start();
            }
        }else if (item2.code == 3) {//删除
            item.info.task.pause();
            host.fragment.menuDialog.dismissDialog();
        }else if (item2.code == 4) {//分享
            host.fragment.menuDialog.dismissDialog();
            ShareUtils.shareText(host.fragment.activity, (item.info.name + "[[[" + host.fragment.activity.getString(R.string.str_sharing)+"  http://play.google.com/store/apps/details?id="+host.fragment.activity.getPackageName()+"]]]"));
        }else if (item2.code == 5) {//复制链接
            host.fragment.menuDialog.dismissDialog();
            // The copied text joins name and URL with " <> ".
            String str = item.info.name + " <> " + item.info.url;
            ShareUtils.copyText(host.fragment.activity, str);
        }else if (item2.code == 6) {//取消
            host.fragment.menuDialog.dismissDialog();
        }
    }
}
