package app.permission;

import android.content.SharedPreferences;

import androidx.lifecycle.Observer;

import app.init.NetworkUtils;

/**
 * Observer of the billing view model's product list: it clears the stored subscription, which
 * SubscribeObserver sets again when a purchase is reported.
 */
public class SubscriptionUtils implements Observer {
    @Override
    public void onChanged(Object o){
        SharedPreferences prefs = NetworkUtils.prefs;
        if (prefs != null) {
            NetworkUtils.subscribed = false;
            prefs.edit().putBoolean("subscribe", NetworkUtils.subscribed).apply();
        }
    }
}
