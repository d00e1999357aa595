package app.download.menu;

import android.os.Bundle;

import com.base.common.AdsInitializer;
import com.base.common.CommandBus;
import com.base.sniffer.MediaSniffer;
import com.kongzue.dialogx.dialogs.BottomMenu;

import download.DownloadSettings;
import app.download.holder.SnifferItem;
import app.download.holder.VideoItemHolder;
import app.init.NetworkUtils;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * Builds the download menu for media items and inserts their downloads.
 */
public final class DownloadActionHandler implements VideoItemHolder.ActionListener {
    public final DownloadController controller;

    public DownloadActionHandler(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onClickDownload(SnifferItem snifferItem) {
        showDownloadMenu(snifferItem);
    }

    private void showDownloadMenu(SnifferItem snifferItem) {
        String speedDownloadTest;
        String normalDownloadTest;

        int bottomMenuType;
        // Source type 2001 skips the menu and downloads normally.
        if (snifferItem.info.sourceType != 2001) {
            if (!NetworkUtils.isSubscribed() && NetworkUtils.isOpenId()
                    && NetworkUtils.getAppRunTimes() >= NetworkUtils.getServerConfigRunTimes()
                    && NetworkUtils.isFirstDownloadFinished()) {
                // Gate passed but no ads were set up: download normally without a menu.
                if (controller.adManager == null) {
                    performDownload(1, snifferItem);
                    return;
                }
                // Menu type 3 (subscription) stays only when no try and no ad is available.
                bottomMenuType = 3;
                int serverRunTimes = NetworkUtils.prefs.getInt("try_number", 3);
                NetworkUtils.serverRunTimes = serverRunTimes;
                if (serverRunTimes > 0) {
                    // Free tries left: the label shows the count, for example "(3)", and tapping
                    // spends one.
                    speedDownloadTest = controller.activity.getString(R.string.str_speed_download) + "(" + serverRunTimes + ")";
                    bottomMenuType = 0;
                } else {
                    AdsInitializer manager = controller.adManager;
                    // Out of tries, the order is: consentInformation ad (type 0), consentForm ad
                    // (type 1), static interstitial (type 2), else the VIP label.
                    if (manager.consentInformation == null) {
                        if (manager.consentForm != null) {
                            speedDownloadTest = controller.activity.getString(R.string.str_speed_download) + "("
                                    + controller.activity.getString(R.string.str_watch_ad) + ")";
                            bottomMenuType = 1;
                        } else if (AdsInitializer.interstitialAd != null) {
                            speedDownloadTest = controller.activity.getString(R.string.str_speed_download) + "("
                                    + controller.activity.getString(R.string.str_watch_ad) + ")";
                            bottomMenuType = 2;
                        } else {
                            speedDownloadTest = controller.activity.getString(R.string.str_vip) + "(VIP)";
                        }
                    } else {
                        speedDownloadTest = controller.activity.getString(R.string.str_speed_download) + "("
                                + controller.activity.getString(R.string.str_watch_ad) + ")";
                        bottomMenuType = 0;
                    }
                }
            } else {
                // Outside the gate the speed entry has no suffix, and tapping it downloads with
                // status 6 directly.
                speedDownloadTest = controller.activity.getString(R.string.str_speed_download);
                bottomMenuType = 0;
            }
            normalDownloadTest = controller.activity.getString(R.string.str_normal_download);
            BottomMenu.show(speedDownloadTest == null ? new String[]{normalDownloadTest} : new String[]{speedDownloadTest, normalDownloadTest})
                    .setOnMenuItemClickListener(new DownloadMenuItemClick(bottomMenuType, snifferItem, this))
                    .setCustomView(new BottomMenuCustomView());
            return;
        }
        performDownload(1, snifferItem);
    }

    /**
     * status is stored with the cache row. Callers pass 1 for normal, 5 after a static ad and 6
     * for speed.
     */
    public final void performDownload(int status, SnifferItem snifferItem) {
        if (snifferItem.type == 1) {
            if (snifferItem.info != null) {
                MediaSniffer.MediaInfo info = snifferItem.info;
                int id;
                // Uses the first selected variant, or the last one if none is flagged.
                if (info.variants != null && info.variants.size() > 0) {
                    MediaSniffer.MediaInfo.StreamVariant variant = null;
                    for (int i = 0; i < snifferItem.info.variants.size(); i++) {
                        variant = snifferItem.info.variants.get(i);
                        if (variant.selected) {
                            break;
                        }
                    }
                    id = DownloadSettings.init().cacheInsert(info.title, info.sourceType, info.thumbnail, info.pageUrl,
                            info.duration, variant.url, info.mimeType, info.size, info.referer, status, info.headers);
                } else {
                    id = DownloadSettings.init().cacheInsert(info.title, info.sourceType, info.thumbnail, info.pageUrl,
                            info.duration, info.url, info.mimeType, info.size, info.referer, status, info.headers);
                }
                if (id != -1) {
                    if (controller.listener != null) {
                        ((AcyMain.CacheCallback) controller.listener).onDownloadAdded();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", id);
                    CommandBus.sendCommand(controller.activity, "cmd_bus_add_download", bundle);
                }
            }
        }
        // The index is taken before removal for the adapter notification. An empty list closes the
        // sheet.
        int index = controller.items.indexOf(snifferItem);
        if (index != -1) {
            controller.items.remove(snifferItem);
            controller.adapter.a.c(index);
            if (controller.listener != null) ((AcyMain.CacheCallback) controller.listener).onCacheCountChanged(controller.items.size());
            if (controller.items.size() == 0) {
                controller.close();
            }
        }
    }
}
