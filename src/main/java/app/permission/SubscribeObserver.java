/*
 * Whenever the observed value changes, marks the user as subscribed and stores that under the
 * subscribe preference. It then broadcasts the purchase command through CommandBus and hides the
 * main activity's ad container (8 is View.GONE).
 */
package app.permission;

import android.content.SharedPreferences;

import androidx.lifecycle.Observer;

import app.init.NetworkUtils;

import com.base.common.App;
import com.base.common.CommandBus;

import video.download.tube.player.browse.blion.primary.AcyMain;

public final class SubscribeObserver implements Observer {

    public final AcyMain activity;

    public SubscribeObserver(AcyMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        SharedPreferences prefs = NetworkUtils.prefs;
        // The in-memory flag and the stored value change only when preferences exist. Otherwise
        // only the broadcast and the ad hiding take effect.
        if (prefs != null) {
            NetworkUtils.subscribed = true;
            prefs.edit().putBoolean("subscribe", NetworkUtils.subscribed).apply();
        }
        CommandBus.sendCommand(App.instance, "cmd_bus_purchase_subscription", null);
        AcyMain activity = this.activity;
        // The ad container is looked up twice, and only a non-null container is hidden.
        if (AcyMain.getAdsRoot(activity) != null) {
            AcyMain.getAdsRoot(activity).setVisibility(8);
        }
    }
}
