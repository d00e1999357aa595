package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.download.MediaHelper;
import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * The storage permission flow AcyMain starts below Android 10. On SDK 35 the main screen skips it
 * (scoped storage), so each test drives the dialog's buttons itself, and the system's answer goes
 * to the activity, which hands it to the fragment the permission library added.
 */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();
    private AcyMain main;

    @Before
    public void startWithoutTheDownloadsList() {
        main = Robolectric.buildActivity(AcyMain.class).setup().get();
        // As below Android 10 before the permission: no downloads list, no download folders yet.
        main.getSupportFragmentManager().beginTransaction().remove(main.downloadFragment).commitNow();
        // Cleared so the granted test proves the list is added again.
        main.downloadFragment = null;
        MediaHelper.downloadDir = null;
        // The request starts from a denied permission.
        shadowOf(app).denyPermissions(WRITE);
    }

    /** Accept in the dialog, then the system answers the request with the permission's new state. */
    private void acceptAndAnswer(boolean granted) {
        // Called with no dialog or button index because the test drives the listener directly.
        new PermissionRequestClickListener(main).onClick(null, null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(WRITE, request.requestedPermissions[0]);
        // Granted before answering, so the permission's real state agrees with the result array.
        if (granted) shadowOf(app).grantPermissions(WRITE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedSetsUpTheFoldersAndAddsTheDownloadsList() {
        acceptAndAnswer(true);
        assertNotNull(MediaHelper.downloadDir);
        assertNotNull(main.downloadFragment);
        assertTrue(main.downloadFragment.isAdded());
        assertFalse(main.isFinishing());
    }

    @Test
    public void deniedClosesTheApp() {
        // With a rationale to show, the denial can be asked again, and the app closes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        acceptAndAnswer(false);
        assertTrue(main.isFinishing());
        assertNull(main.downloadFragment);
    }

    @Test
    public void deniedForGoodOpensTheAppSettingsPage() {
        // No rationale after a denial means it is final, so the settings page opens instead of
        // closing.
        acceptAndAnswer(false);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertEquals(1025, settings.requestCode);
        assertFalse(main.isFinishing());
    }

    @Test
    public void rejectingTheDialogClosesTheApp() {
        new DialogFinishClickListener(main).onClick(null, null);
        assertTrue(main.isFinishing());
    }
}
