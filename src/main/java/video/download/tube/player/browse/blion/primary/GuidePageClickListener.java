/*
 * Handles a tap on a guide page. A page index of 0 or more smoothly scrolls the ViewPager to that
 * page. An index of -1 opens AcyMain with clear-top, saves "finish_guide" as true and finishes the
 * guide activity.
 */
package video.download.tube.player.browse.blion.primary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.base.common.Scheme;

import app.init.NetworkUtils;

public final class GuidePageClickListener implements View.OnClickListener {
    public final GuideActivity.GuidePagerAdapter adapter;
    public final int page;

    public GuidePageClickListener(GuideActivity.GuidePagerAdapter pagerAdapter, int position) {
        adapter = pagerAdapter;
        page = position;
    }

    @Override
    public void onClick(View v) {
        if (page != -1) {
            GuideActivity.getViewPager(adapter.getActivity()).setCurrentItem(page, true);
        } else {
            Intent target = new Intent(adapter.getActivity().activity, AcyMain.class);
            Scheme.startActivityClearTop(adapter.getActivity().activity, target);

            SharedPreferences prefs = NetworkUtils.prefs;
            if (prefs != null) {
                // GuideActivity.init reads this flag on its next launch and skips the guide.
                prefs.edit().putBoolean("finish_guide", true).apply();
            }

            adapter.getActivity().finish();
        }
    }
}
