/*
 * Walks the first-run guide. It checks that the pager holds four pages, the first with text and an
 * image, and that tapping a page moves on and turns the matching indicator dot blue. The last
 * page's start button opens AcyMain, stores "finish_guide" and finishes the guide. A guide started
 * after that flag is stored forwards to AcyMain at once and finishes.
 */
package video.download.tube.player.browse.blion.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.init.NetworkUtils;
import video.download.tube.player.browse.blion.R;

@RunWith(RobolectricTestRunner.class)
public class GuideScreenTest {

    @Test
    public void pagesLeadToTheStartButtonWhichOpensTheMainScreenOnce() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Static accessor for the guide's pager.
        ViewPager pager = GuideActivity.getViewPager(guide);
        // Four children means all four pages are attached at once, so page 3 can be reached
        // without swiping.
        assertEquals(4, pager.getChildCount());
        assertEquals("Browse any site", ((TextView) pager.getChildAt(0).findViewById(R.id.guide_text)).getText().toString());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.guide_image)).getDrawable());

        // Tapping page 0 advances to index 1, and the second dot's background becomes
        // `blue_point`.
        pager.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.blue_point, shadowOf(guide.findViewById(R.id.guide_point_two).getBackground()).getCreatedFromResId());

        // Only the last page is checked for the start button, and it must be visible.
        View start = pager.getChildAt(3).findViewById(R.id.guide_over);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(AcyMain.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(NetworkUtils.prefs.getBoolean("finish_guide", false));
        assertTrue(guide.isFinishing());

        // "finish_guide" is still set from the click above, so this guide skips its pages and
        // forwards straight away.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent forwarded = shadowOf(again).getNextStartedActivity();
        assertEquals(AcyMain.class.getName(), forwarded.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
