/*
 * Drives a live recording row's download task from its menu. The picked item's code decides
 * whether the task is stopped, started or paused, its name is shared, or its name and link are
 * copied. Starting may wait behind a confirmation dialog when downloads are set to Wi-Fi only.
 */
package app.download.menu;

import app.download.holder.VideoItem;
import com.base.common.MenuDialog;
import com.base.common.ShareUtils;
import dialogs.ConfirmDialog;
import app.init.NetworkUtils;
import video.download.tube.player.browse.blion.R;

/**
 * Same menu as TaskMenuHandler, but for live recording rows. Codes 1 to 6 are stop, start, delete,
 * share, copy link and cancel. Each branch closes the fragment's menuDialog.
 */
public final class LiveRecordMenuHandler implements MenuDialog.ItemClickListener {
    /**
     * host supplies the fragment whose activity and menuDialog are used, and item carries the task
     * acted on.
     */
    public final SelectionCallback host;
    public final VideoItem item;
    public LiveRecordMenuHandler(SelectionCallback host, VideoItem item) {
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

            // With the Wi-Fi-only setting on and getNetworkType returning 2, the start waits for
            // the user to confirm, and cancelling does nothing. In every other case the task
            // starts at once.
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
            // The shared text is the name followed by the str_sharing text and a store link for
            // this app's package, inside "[[[" and "]]]".
            ShareUtils.shareText(host.fragment.activity, (item.info.name + "[[[" + host.fragment.activity.getString(R.string.str_sharing)+"  http://play.google.com/store/apps/details?id="+host.fragment.activity.getPackageName()+"]]]"));
        }else if (item2.code == 5) {//复制链接
            host.fragment.menuDialog.dismissDialog();
            // The copied text joins name and URL with " <> ", so a name "clip" gives "clip <> "
            // followed by the url.
            String str = item.info.name + " <> " + item.info.url;
            ShareUtils.copyText(host.fragment.activity, str);
        }else if (item2.code == 6) {//取消
            host.fragment.menuDialog.dismissDialog();
        }
    }
}
