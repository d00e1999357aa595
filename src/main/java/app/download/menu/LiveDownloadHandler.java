/*
 * Handles the download button of type-2 rows. When the ad checks fail, it downloads at once.
 * Otherwise it shows a single-entry menu, whose LiveMenuItemClick spends a free try or starts
 * BillingActivity. performDownload stores status 6 in every case, reports the new id and removes
 * the row from the shared list.
 */
package app.download.menu;

import android.os.Bundle;

import com.base.common.CommandBus;
import com.base.sniffer.MediaSniffer;
import com.kongzue.dialogx.dialogs.BottomMenu;

import app.download.DownloadDatabase;
import app.download.holder.SnifferItem;
import app.download.holder.VideoViewHolder;
import app.init.NetworkUtils;

import video.download.tube.player.browse.blion.R;

public final class LiveDownloadHandler implements VideoViewHolder.ItemActionListener {
    public final DownloadController controller;

    public LiveDownloadHandler(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onClickDownload(SnifferItem snifferItem) {
        showDownloadMenu(snifferItem);
    }

    private void showDownloadMenu(SnifferItem snifferItem) {
        String speedDownloadTest;
        // Unlike the media menu, there is no run-count check and no sourceType check here, so
        // subscribed users and those failing the checks download immediately.
        if (NetworkUtils.isSubscribed() || !NetworkUtils.isOpenId() || !NetworkUtils.isFirstDownloadFinished()) {
            performDownload(snifferItem);
            return;
        } else {
            int serverRunTimes = NetworkUtils.prefs.getInt("try_number", 3);
            NetworkUtils.serverRunTimes = serverRunTimes;
            // Example: 2 stored tries give the speed string plus (2); 0 gives the VIP label.
            if (serverRunTimes > 0) {
                speedDownloadTest = controller.activity.getString(R.string.str_speed_download) + "(" + serverRunTimes + ")";
            } else {
                speedDownloadTest = controller.activity.getString(R.string.str_vip);
            }
        }

        BottomMenu.show(new String[]{speedDownloadTest})
                .setOnMenuItemClickListener(new LiveMenuItemClick(LiveDownloadHandler.this, snifferItem))
                .setCustomView(new LiveBottomMenuView());
    }

    /**
     * Stores status 6 in every case; unlike DownloadActionHandler.performDownload, every item
     * passed in is inserted, whatever its type.
     */
    public final void performDownload(SnifferItem snifferItem) {
        MediaSniffer.MediaInfo info = snifferItem.info;
        int id;
        // The variant is chosen as in the media handler: the first one selected, else the last.
        if (info.variants != null && info.variants.size() > 0) {
            MediaSniffer.MediaInfo.StreamVariant variant = null;
            for (int i = 0; i < snifferItem.info.variants.size(); i++) {
                variant = snifferItem.info.variants.get(i);
                if (variant.selected) {
                    break;
                }
            }
            id = DownloadDatabase.getInstance().insert(info.category, info.sourceType, info.formatCode, info.fileName,
                    info.extension, variant.url, info.pageUrl, info.size, info.outputPath, 6, info.headers);
        } else {
            id = DownloadDatabase.getInstance().insert(info.category, info.sourceType, info.formatCode, info.fileName,
                    info.extension, info.sourceUrl, info.pageUrl, info.size, info.outputPath, 6, info.headers);
        }
        // An id of -1 skips the home callback and the bus command, but the row is still removed
        // below.
        if (id != -1) {
            if (controller.downloadListener != null) {
                controller.downloadListener.onShowHome();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            CommandBus.sendCommand(controller.activity, "cmd_bus_add_download", bundle);
        }
        // Removing the last row hides the sheet.
        int index = controller.items.indexOf(snifferItem);
        if (index != -1) {
            controller.items.remove(snifferItem);
            controller.adapter.notifyItemRemoved(index);
            if (controller.downloadListener != null) controller.downloadListener.onSniffCountChanged(controller.items.size());
            if (controller.items.size() == 0) {
                controller.close();
            }
        }
    }
}
