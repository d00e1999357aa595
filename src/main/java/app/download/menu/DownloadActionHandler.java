/*
 * Handles the buttons on a type-1 row of the sniffed-media sheet: download, delete and play. A
 * download either goes straight to performDownload or opens a bottom menu. The menu's speed entry
 * depends on subscription, the free tries stored under try_number and which ads have loaded.
 * DownloadMenuItemClick then calls back into performDownload with a status. performDownload
 * inserts the media into DownloadDatabase, announces the new id on the command bus and removes the
 * row from the controller's shared items list, hiding the sheet once the list is empty.
 */
package app.download.menu;

import android.content.Intent;
import android.os.Bundle;

import com.base.common.AdsInitializer;
import com.base.common.CommandBus;
import com.base.common.FileUtils;
import com.base.sniffer.MediaSniffer;
import com.kongzue.dialogx.dialogs.BottomMenu;

import app.download.DownloadDatabase;
import app.download.holder.SnifferItem;
import app.download.holder.VideoItemHolder;
import app.init.NetworkUtils;

import dialogs.ConfirmDialog;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyLivePlayer;

public final class DownloadActionHandler implements VideoItemHolder.ActionListener {
    /**
     * The owning sheet; its items, adapter, listener, activity and adManager are read and changed
     * directly from here.
     */
    public final DownloadController controller;

    public DownloadActionHandler(DownloadController controller) {
        this.controller = controller;
    }

    /**
     * On mobile data with the "only Wi-Fi" setting on, the menu opens only after a confirmation.
     */
    @Override
    public void download(SnifferItem snifferItem) {
        if (NetworkUtils.isOnlyWifiDownload() && NetworkUtils.getNetworkType(controller.activity) == 2) {
            ConfirmDialog dialog = new ConfirmDialog(controller.activity, new TaskActionDispatcher(this, snifferItem));
            dialog.setMessage(controller.activity.getString(R.string.str_mobile_network_tips));
            dialog.showDialog();
            return;
        }
        // On Wi-Fi, or with the setting off, the menu opens at once.
        onClickDownload(snifferItem);
    }

    /**
     * Drops the item from the sheet without downloading it; an empty list closes the sheet.
     */
    @Override
    public void delete(SnifferItem snifferItem) {
        // The position is taken before removal because notifyItemRemoved needs the old index; an
        // item not in the list is ignored.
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

    /**
     * Plays the remote media with its name, source and request headers (as JSON).
     */
    @Override
    public void play(SnifferItem snifferItem) {
        Intent intent = new Intent(controller.activity, AcyLivePlayer.class);
        intent.putExtra("name", snifferItem.info.fileName);
        intent.putExtra("uri", snifferItem.info.sourceUrl);
        intent.putExtra("header", FileUtils.mapToJson(snifferItem.info.headers));
        controller.activity.startActivity(intent);
    }

    /**
     * Public wrapper around showDownloadMenu; download calls it when no confirmation is needed.
     */
    public void onClickDownload(SnifferItem snifferItem) {
        showDownloadMenu(snifferItem);
    }

    private void showDownloadMenu(SnifferItem snifferItem) {
        String speedDownloadTest;
        String normalDownloadTest;

        // One of 0 to 3, handed to DownloadMenuItemClick to choose what the speed entry does once
        // free tries are used up; it stays 3 only when no ad is loaded.
        int bottomMenuType;
        // Items with sourceType 2001 skip the menu and download at status 1 below.
        if (snifferItem.info.sourceType != 2001) {
            // This uses >= while onActivityCreated uses a strict >. Example: with 5 app runs and a
            // configured 5, this check passes, but onActivityCreated made no adManager, so the
            // next branch downloads at once at status 1.
            if (!NetworkUtils.isSubscribed() && NetworkUtils.isOpenId()
                    && NetworkUtils.getAppRunTimes() >= NetworkUtils.getServerConfigRunTimes()
                    && NetworkUtils.isFirstDownloadFinished()) {
                if (controller.adManager == null) {
                    performDownload(1, snifferItem);
                    return;
                }
                bottomMenuType = 3;
                // Free speed tries left, 3 if never stored, and copied into
                // NetworkUtils.serverRunTimes. Example: 2 gives the speed string plus (2) and type
                // 0.
                int serverRunTimes = NetworkUtils.prefs.getInt("try_number", 3);
                NetworkUtils.serverRunTimes = serverRunTimes;
                if (serverRunTimes > 0) {
                    speedDownloadTest = controller.activity.getString(R.string.str_speed_download) + "(" + serverRunTimes + ")";
                    bottomMenuType = 0;
                } else {
                    AdsInitializer manager = controller.adManager;
                    // Out of tries, the order is: rewardedAd (type 0), rewardedInterstitialAd
                    // (type 1), static interstitial (type 2), else the VIP label.
                    if (manager.rewardedAd == null) {
                        if (manager.rewardedInterstitialAd != null) {
                            speedDownloadTest = controller.activity.getString(R.string.str_speed_download) + "("
                                    + controller.activity.getString(R.string.str_watch_ad) + ")";
                            bottomMenuType = 1;
                        } else if (AdsInitializer.interstitialAd != null) {
                            speedDownloadTest = controller.activity.getString(R.string.str_speed_download) + "("
                                    + controller.activity.getString(R.string.str_watch_ad) + ")";
                            bottomMenuType = 2;
                        } else {
                            // With no ad loaded, the entry shows the VIP label and bottomMenuType
                            // keeps 3, which sends the click to BillingActivity.
                            speedDownloadTest = controller.activity.getString(R.string.str_vip) + "(VIP)";
                        }
                    } else {
                        speedDownloadTest = controller.activity.getString(R.string.str_speed_download) + "("
                                + controller.activity.getString(R.string.str_watch_ad) + ")";
                        bottomMenuType = 0;
                    }
                }
            } else {
                // For subscribed users, or when the checks fail, the label is plain, and
                // DownloadMenuItemClick downloads at status 6 with no ad.
                speedDownloadTest = controller.activity.getString(R.string.str_speed_download);
                bottomMenuType = 0;
            }
            normalDownloadTest = controller.activity.getString(R.string.str_normal_download);
            // Entry 0 is speed and entry 1 is normal; DownloadMenuItemClick maps which the same
            // way.
            BottomMenu.show(speedDownloadTest == null ? new String[]{normalDownloadTest} : new String[]{speedDownloadTest, normalDownloadTest})
                    .setOnMenuItemClickListener(new DownloadMenuItemClick(bottomMenuType, snifferItem, this))
                    .setCustomView(new BottomMenuCustomView());
            return;
        }
        performDownload(1, snifferItem);
    }

    /**
     * Every download path here ends in this method. The status is stored with the record; callers
     * pass 1 for normal, 6 for speed and 5 after the static interstitial. Only type-1 items with
     * info are inserted, but any item is then removed from the list.
     */
    public final void performDownload(int status, SnifferItem snifferItem) {
        if (snifferItem.type == 1) {
            if (snifferItem.info != null) {
                MediaSniffer.MediaInfo info = snifferItem.info;
                int id;
                // With variants, the first one marked selected is used; if none is marked, the
                // loop ends on the last. Example: with variants A, B, C and B selected, B's url is
                // used; with none selected, C's url is used.
                if (info.variants != null && info.variants.size() > 0) {
                    MediaSniffer.MediaInfo.StreamVariant variant = null;
                    for (int i = 0; i < snifferItem.info.variants.size(); i++) {
                        variant = snifferItem.info.variants.get(i);
                        if (variant.selected) {
                            break;
                        }
                    }
                    id = DownloadDatabase.getInstance().insert(info.category, info.sourceType, info.formatCode, info.fileName,
                            info.extension, variant.url, info.pageUrl, info.size, info.outputPath, status, info.headers);
                } else {
                    id = DownloadDatabase.getInstance().insert(info.category, info.sourceType, info.formatCode, info.fileName,
                            info.extension, info.sourceUrl, info.pageUrl, info.size, info.outputPath, status, info.headers);
                }
                // An id of -1 skips both the home callback and the cmd_bus_add_download command,
                // but the row is still removed below.
                if (id != -1) {
                    if (controller.downloadListener != null) {
                        controller.downloadListener.onShowHome();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", id);
                    CommandBus.sendCommand(controller.activity, "cmd_bus_add_download", bundle);
                }
            }
        }
        // This is the same removal as in delete, so the sheet hides when the last row goes.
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
