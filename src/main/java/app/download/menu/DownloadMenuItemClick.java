/*
 * Acts on a tap in the media download menu. Entry 0, speed, downloads at status 6 when the ad
 * checks fail or free tries remain, decrementing the stored try_number in the second case. Once
 * tries run out, it follows menuType to a rewarded ad, a confirmed rewarded interstitial, a static
 * interstitial or BillingActivity. Any other entry downloads at status 1, and items with
 * sourceType 2001 always do.
 */
package app.download.menu;

import android.content.Intent;

import com.base.common.AdsInitializer;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.base.common.Scheme;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;

import app.billing.BillingActivity;

import app.download.holder.SnifferItem;
import app.init.NetworkUtils;

import video.download.tube.player.browse.blion.R;

public final class DownloadMenuItemClick implements OnMenuItemClickListener<BottomMenu> {
    private final SnifferItem selectedItem;
    private final DownloadActionHandler actionHandler;
    // 0: reward ad, 1: confirm then video ad, 2: static ad, 3: subscription
    private final int menuType;

    public DownloadMenuItemClick(int menuType, SnifferItem bindItem, DownloadActionHandler handler) {
        this.actionHandler = handler;
        this.selectedItem = bindItem;
        this.menuType = menuType;
    }

    @Override
    public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
        // showDownloadMenu never opens the menu for these items, but a 2001 item still bypasses
        // every option here.
        if (selectedItem.info.sourceType == 2001) {
            actionHandler.performDownload(1, selectedItem);
            return false;
        }

        switch (which) {
            case 0: // Speed Download
                // These are the same checks as in showDownloadMenu, negated; when they hold, the
                // speed entry costs neither a try nor an ad.
                if (NetworkUtils.isSubscribed() || !NetworkUtils.isOpenId()
                        || NetworkUtils.getAppRunTimes() < NetworkUtils.getServerConfigRunTimes()
                        || !NetworkUtils.isFirstDownloadFinished()) {
                    actionHandler.performDownload(6, selectedItem);
                    break;
                }

                // The count is read again at tap time, with a default of 3.
                int serverRunTimes = NetworkUtils.prefs.getInt("try_number", 3);
                NetworkUtils.serverRunTimes = serverRunTimes;
                if (serverRunTimes <= 0) {
                    // Without adManager, the code goes straight to BillingActivity.
                    if (NetworkUtils.isOpenId() && actionHandler.controller.adManager != null) {
                        DownloadController controller = actionHandler.controller;
                        if (menuType == 0) {
                            controller.pendingItem = selectedItem;
                            // showProgressAndRun shows the HUD and arms the 10-second fallback
                            // before the ad opens.
                            DownloadController.showProgressAndRun(controller.activity, controller::scheduleHideProgress);
                            // The reward from this ad reaches DownloadController.onUserEarnedReward,
                            // which downloads pendingItem.
                            controller.adManager.rewardedAd.show(controller.activity, controller.activeFragment);
                            return false;
                        } else if (menuType == 1) {
                            // Type 1 asks first. Nothing is set or shown unless OK is pressed, and
                            // without OK the row stays in the list.
                            MessageDialog.show(controller.activity.getString(R.string.str_dialog_title_tip), controller.activity.getString(R.string.str_reward_tip_content), controller.activity.getString(R.string.str_ok), controller.activity.getString(R.string.str_cancel))
                                    .setOkButton((OnDialogButtonClickListener<MessageDialog>) (messageDialog, view) -> {
                                        controller.pendingItem = selectedItem;
                                        DownloadController.showProgressAndRun(controller.activity, controller::scheduleHideProgress);
                                        // The rewarded interstitial that offered this entry; its
                                        // reward downloads pendingItem.
                                        if (controller.adManager.rewardedInterstitialAd != null) {
                                            controller.adManager.rewardedInterstitialAd.show(controller.activity, controller.activeFragment);
                                        }
                                        return false;
                                    });
                            return false;
                        } else if (menuType == 2) {
                            // Type 2 downloads at status 5 right after show is called, without
                            // waiting for the ad to close or for any reward.
                            controller.pendingItem = selectedItem;
                            DownloadController.showProgressAndRun(controller.activity, controller::scheduleHideProgress);
                            InterstitialAd ad = AdsInitializer.interstitialAd;
                            if (ad != null) {
                                ad.show(controller.activity);
                            }
                            actionHandler.performDownload(5, selectedItem);
                            return false;
                        } else if (menuType == 3) {
                            // Type 3, the VIP entry, starts BillingActivity via
                            // Scheme.startActivityClearTop, and nothing is downloaded.
                            Intent intent = new Intent(controller.activity, BillingActivity.class);
                            Scheme.startActivityClearTop(controller.activity, intent);
                        }
                        return false;
                    } else {
                        Intent intent = new Intent(actionHandler.controller.activity, BillingActivity.class);
                        Scheme.startActivityClearTop(actionHandler.controller.activity, intent);
                    }
                } else {
                    // The download happens before the count drops. Example: 3 stored gives a
                    // download and stores 2; at 1 it stores 0, and the next tap takes the ad path.
                    actionHandler.performDownload(6, selectedItem);
                    int remaining = serverRunTimes - 1;
                    // This holds every time here, since serverRunTimes was above 0, so the stored
                    // count never goes below 0.
                    if (remaining >= 0) {
                        NetworkUtils.serverRunTimes = remaining;
                        NetworkUtils.prefs.edit().putInt("try_number", NetworkUtils.serverRunTimes).apply();
                    }
                }
                break;
            default: // Normal Download
                // Entry 1, normal download, with no ad and no try spent.
                actionHandler.performDownload(1, selectedItem);
                break;
        }
        return false;
    }
}
