/*
 * Checks what starting the app sets up: the manifest's App class as the static instance, and the
 * "blion" preferences file behind `NetworkUtils.prefs`. It also checks an open database with the
 * favorite, history and search tables, the ad host set filled from the "host" asset, and DialogX's
 * dark theme. Two lifecycle tests follow. Recreating a screen starts nothing, while destroying the
 * last screen opens AcyMain. Time spent in the foreground adds whole seconds to the stored run
 * count.
 */
package video.download.tube.player.browse.blion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import androidx.core.view.AdFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import app.db.DatabaseManager;
import app.init.NetworkUtils;
import com.kongzue.dialogx.DialogX;
import video.download.tube.player.browse.blion.primary.AcyAbout;
import video.download.tube.player.browse.blion.primary.AcyMain;
import video.download.tube.player.browse.blion.primary.App;
import video.download.tube.player.browse.blion.primary.AppOpenManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    @Test
    public void appStartSetsPrefsDatabaseAndHostSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, com.base.common.App.instance);
        // Written through `NetworkUtils.prefs` and read back from "blion", showing both are the
        // same file.
        NetworkUtils.prefs.edit().putString("probe", "x").commit();
        assertEquals("x", app.getSharedPreferences("blion", 0).getString("probe", null));
        Boolean open = DatabaseManager.getInstance().execute(db -> {
            // The query fails if any of the three tables is missing; the column count of 11 is the
            // total across all three.
            try (Cursor tables = db.rawQuery("SELECT * FROM favorite, history, search", null)) {
                return db.isOpen() && tables.getColumnCount() == 11;
            }
        });
        assertTrue(open);

        String firstHost;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("host")))) {
            firstHost = reader.readLine();
        }
        // The host set is filled off the test thread, so this polls up to about 2 s for the
        // asset's first host.
        for (int i = 0; i < 100 && !AdFilter.adHosts.contains(firstHost); i++) Thread.sleep(20);
        assertTrue(AdFilter.adHosts.contains(firstHost));
        assertEquals(DialogX.THEME.DARK, DialogX.globalTheme);
    }

    @Test
    public void aRotatedScreenStaysAndClosingTheLastOneOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AcyAbout> about = Robolectric.buildActivity(AcyAbout.class).setup();
        // A configuration change must not be taken as the last screen closing, so no activity is
        // started.
        about.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
        about.pause().stop().destroy();
        assertEquals(AcyMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foregroundTimeAddsWholeSecondsToRunTimes() {
        NetworkUtils.prefs.edit().putLong("app_run_times", 10).commit();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // 2500 ms in the foreground adds whole seconds only: 10 + 2 = 12, with the half second
        // dropped.
        AppOpenManager.lastResumeTime = System.currentTimeMillis() - 2500;
        controller.pause();
        assertEquals(12, NetworkUtils.getAppRunTimes());
    }
}
