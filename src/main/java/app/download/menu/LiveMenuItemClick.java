/*
 * Acts on the single entry of LiveDownloadHandler's menu by spending one free try or starting
 * BillingActivity.
 */
package app.download.menu;

import android.content.Intent;

import com.base.common.Scheme;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;

import app.billing.BillingActivity;

import app.download.holder.SnifferItem;
import app.init.NetworkUtils;

public final class LiveMenuItemClick implements OnMenuItemClickListener<BottomMenu> {
    private final SnifferItem selectedItem;
    private final LiveDownloadHandler liveHandler;

    public LiveMenuItemClick(LiveDownloadHandler handler, SnifferItem bindItem) {
        this.liveHandler = handler;
        this.selectedItem = bindItem;
    }

    @Override
    public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
        // The count defaults to 3 when never stored, matching the other menus.
        int serverRunTimes = NetworkUtils.prefs.getInt("try_number", 3);
        NetworkUtils.serverRunTimes = serverRunTimes;
        // The count is read at tap time, not taken from the label. Example: 1 stored downloads and
        // stores 0; then 0 starts BillingActivity with nothing downloaded.
        if (serverRunTimes - 1 >= 0) {
            liveHandler.performDownload(selectedItem);
            NetworkUtils.serverRunTimes = serverRunTimes - 1;
            NetworkUtils.prefs.edit().putInt("try_number", NetworkUtils.serverRunTimes).apply();
        } else {
            Intent intent = new Intent(liveHandler.controller.activity, BillingActivity.class);
            Scheme.startActivityClearTop(liveHandler.controller.activity, intent);
        }
        return false;
    }

}
