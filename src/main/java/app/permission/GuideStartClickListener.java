/*
 * Click handler for the guide's start control. It launches AcyMain through Scheme's clear-top
 * start, records in shared preferences that the guide was completed, and finishes the guide
 * activity.
 */
package app.permission;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.base.common.Scheme;

import app.init.NetworkUtils;

import video.download.tube.player.browse.blion.primary.AcyMain;
import video.download.tube.player.browse.blion.primary.GuideActivity;

public final class GuideStartClickListener implements View.OnClickListener {

    public final GuideActivity.GuidePagerAdapter owner;

    public GuideStartClickListener(GuideActivity.GuidePagerAdapter owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.owner.getActivity().activity, AcyMain.class);
        Scheme.startActivityClearTop(this.owner.getActivity().activity, intent);

        // The finish_guide flag is written only when the shared preferences exist. With null
        // preferences the guide is not marked as done, but the switch to AcyMain still happens.
        SharedPreferences prefs = NetworkUtils.prefs;
        if (prefs != null) {
            prefs.edit().putBoolean("finish_guide", true).apply();
        }
        this.owner.getActivity().finish();
    }
}
