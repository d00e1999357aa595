/*
 * Drives the AcyMain activity under Robolectric and checks its tab switching, its silence after
 * close, purchase and subscription state, the banner, the server update config, the
 * download-folder move and the review reminder. The tests share process-wide static state:
 * UpdateConfig, ForceUpdateDialog, NetworkUtils.prefs and the DialogX list of running dialogs. The
 * @Before method resets part of that state before each test. Work posted to the main thread is
 * settled by idling the main looper, and work on worker threads is settled by polling with await.
 * Commands sent over CommandBus are recorded in the sent list by receivers that listenFor
 * registers.
 */
package video.download.tube.player.browse.blion.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.CommandBus;
import com.base.common.FileUtils;
import com.google.android.gms.ads.AdView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.download.MediaHelper;
import app.init.NetworkUtils;
import app.init.UpdateConfig;
import app.rating.RateReminder;
import dialogs.ForceUpdateDialog;
import store.ProductItem;
import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.layer.BrowserManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Command names heard by the receivers from listenFor, in arrival order; JUnit makes a new
     * instance per test, so each test starts with an empty list.
     */
    private final List<String> sent = new ArrayList<>();

    /**
     * These static fields outlive each test in the same process, so they are put into a known
     * state here; only the server-config test sets checked back to false, just before it expects a
     * fetch.
     */
    @Before
    public void resetProcessState() {
        UpdateConfig.checked = true;
        UpdateConfig.started = false;
        ForceUpdateDialog.showing = false;
        ForceUpdateDialog.instance = null;
        ForceUpdateDialog.handler = null;
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due; tasks delayed into the future stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads run while the main looper idles, until done (at most about 5 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms bound the wait at about 5 s; each round idles the looper so results
        // a worker posts to the main thread are delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checks once more after the loop, so a condition that never became true fails the test
        // instead of ending the wait quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The message dialog shown last (DialogX keeps the running dialogs of the process). */
    private static MessageDialog shownMessage() {
        List<BaseDialog> running = BaseDialog.getRunningDialogList();
        // Walks from the end so the newest MessageDialog is returned while older ones are still in
        // the list.
        for (int i = running.size() - 1; i >= 0; i--) {
            if (running.get(i) instanceof MessageDialog) return (MessageDialog) running.get(i);
        }
        throw new AssertionError("no message dialog shown");
    }

    private void listenFor(android.content.Context context, String... names) {
        // An anonymous receiver appends each dispatched command name to sent and ignores its
        // params.
        new CommandBus() {
            @Override
            public void dispatch(Bundle params, String command) {
                sent.add(command);
            }
        }.register(context, names);
    }

    @Test
    public void startsWithTheBrowserAndTheFilesTabShowsTheDownloads() {
        // setup() runs create, start and resume, and makes the activity visible.
        AcyMain main = Robolectric.buildActivity(AcyMain.class).setup().get();
        idle();
        assertTrue(main.browserFragment.isVisible());
        assertFalse(main.downloadFragment.isVisible());
        main.findViewById(R.id.btn_files).performClick();
        idle();
        assertTrue(main.downloadFragment.isVisible());
        assertTrue(main.browserFragment.isHidden());
        // Back from the files tab returns to the browser rather than finishing, and the bottom
        // bar's current index ends at 1.
        main.onBackPressed();
        idle();
        assertTrue(main.browserFragment.isVisible());
        assertTrue(main.downloadFragment.isHidden());
        assertEquals(1, AcyMain.getBottomBar(main).current);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aClosedMainScreenTakesNoMoreCommands() {
        ActivityController<AcyMain> closed = Robolectric.buildActivity(AcyMain.class).setup();
        // The browser view is fetched before destroy so its web view can still be inspected
        // afterwards.
        BrowserManager browser = closed.get().findViewById(R.id.browser_manager);
        closed.pause().stop().destroy();
        Bundle params = new Bundle();
        params.putString("url", "https://example.com/");
        CommandBus.sendCommand(RuntimeEnvironment.getApplication(), "cmd_bus_open_browser_url", params);
        // Both commands go out after destroy; the only check is that the closed screen's web view
        // loaded no url.
        CommandBus.sendCommand(RuntimeEnvironment.getApplication(), "cmd_bus_update_app", null);
        idle();
        assertNull(shadowOf(browser.currentTab.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aReportedPurchaseIsStoredAnnouncedAndHidesTheAds() {
        AcyMain main = Robolectric.buildActivity(AcyMain.class).setup().get();
        listenFor(main, "cmd_bus_purchase_subscription");
        // This connectivity broadcast comes before the billing checks; in the next test the same
        // broadcast alone clears a stored subscription when the store reports no purchase.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Reports a purchase through the billing client's listener, as the store would.
        AcyMain.billingViewModel.getBillingClient().listener
                .onProductsPurchased(Collections.singletonList(new ProductItem("fast_vd_week")));
        idle();
        assertTrue(NetworkUtils.prefs.getBoolean("subscribe", false));
        assertEquals(List.of("cmd_bus_purchase_subscription"), sent);
        assertEquals(View.GONE, AcyMain.getAdsRoot(main).getVisibility());
    }

    @Test
    public void withNoPurchaseFromTheStoreTheUserIsUnpaid() {
        // Starts with subscribe stored as true, so the store's answer and not the saved flag must
        // decide the paid state.
        NetworkUtils.prefs.edit().putBoolean("subscribe", true).commit();
        AcyMain main = Robolectric.buildActivity(AcyMain.class).setup().get();
        listenFor(main, "cmd_bus_purchase_subscription");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The default of true makes a removed key fail this check, just as a key still set to true
        // would.
        assertFalse(NetworkUtils.prefs.getBoolean("subscribe", true));
        assertTrue(sent.isEmpty());
        assertEquals(View.VISIBLE, AcyMain.getAdsRoot(main).getVisibility());
    }

    @Test
    public void theBannerShowsOnlyWhenNotSubscribed() {
        // Sets every banner-related pref this test relies on, with app_run_times (100) above
        // server_config_run_times (60); subscribe stays unset for the first screen.
        NetworkUtils.prefs.edit().putBoolean("open_id", true).putLong("app_run_times", 100)
                .putLong("server_config_run_times", 60).putBoolean("first_download_finished", true)
                .putBoolean("open_banner_ad", true).commit();
        LinearLayout ads = AcyMain.getAdsRoot(Robolectric.buildActivity(AcyMain.class).setup().get());
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // A second screen, built after subscribe is set, gets no child at all in the ads root.
        NetworkUtils.prefs.edit().putBoolean("subscribe", true).commit();
        assertEquals(0, AcyMain.getAdsRoot(Robolectric.buildActivity(AcyMain.class).setup().get()).getChildCount());
    }

    @Test
    public void theServerConfigIsStoredAndAForcedUpdateShowsTheUpdateDialog() throws Exception {
        // A one-element array, so the handler lambda, which needs an effectively final variable,
        // reads the body that is changed later.
        String[] body = {"{\"download_switch\":\"1\",\"app_update_url\":\"https://example.com/app\","
                + "\"app_update_version\":\"2\",\"open_ad\":\"true\",\"app_run_time\":\"30\",\"download_live_count\":\"3\"}"};
        // Port 0 lets the system choose a free port, which getAddress() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // Sends the exact byte length, so the body goes out with a fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            // Points the app's config fetch at the local server.
            NetworkUtils.prefs.edit().putString("update_config_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/config").commit();
            UpdateConfig.checked = false;
            // Listening from before the start, as the answer may come while the screen is made.
            listenFor(RuntimeEnvironment.getApplication(), "cmd_bus_update_app", "cmd_bus_force_update_app");
            Robolectric.buildActivity(AcyMain.class).setup();
            await(() -> !sent.isEmpty());
            // Only the plain update command arrives: the body names app_update_version 2 and has
            // no force_update_version.
            assertEquals(List.of("cmd_bus_update_app"), sent);
            assertTrue(UpdateConfig.downloadSwitch);
            assertEquals("https://example.com/app", UpdateConfig.updateUrl);
            assertEquals(2, UpdateConfig.updateVersion);
            assertTrue(NetworkUtils.prefs.getBoolean("open_id", false));
            // app_run_time arrives as the string "30" and is stored as a long; download_live_count
            // "3" is stored as an int.
            assertEquals(30, NetworkUtils.prefs.getLong("server_config_run_times", 0));
            assertEquals(3, NetworkUtils.prefs.getInt("download_live_count", 0));
            // Two seconds of looper time pass without a forced update, so no ForceUpdateDialog is
            // created.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(ForceUpdateDialog.instance);

            // The installed version code (1) is in the server's list: the update is forced.
            body[0] = body[0].replace("}", ",\"force_update_version\":\"1\"}");
            // Fetches again without a new screen; the receiver registered earlier still records
            // into sent.
            UpdateConfig.fetchUpdateConfig();
            await(() -> sent.size() == 2);
            assertEquals("cmd_bus_force_update_app", sent.get(1));
            // Two seconds of looper time give the forced-update dialog room to appear after the
            // command.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(ForceUpdateDialog.showing);
            assertTrue(ForceUpdateDialog.instance.dialog.isShowing());
        } finally {
            // Stops at once (delay 0) even after a failed assertion, so the port is released.
            server.stop(0);
        }
    }

    @Test
    public void filesOfTheOldFolderAreMovedToTheDownloadsCollection() throws Exception {
        // Mounts external storage in the shadow environment so the download directories can be
        // used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AcyMain main = Robolectric.buildActivity(AcyMain.class).setup().get();
        // With no files in the old folder yet, starting the screen already marks the move as
        // finished.
        assertTrue(NetworkUtils.prefs.getBoolean("finish_update_fold", false)); // nothing to move yet
        File moved = new File(MediaHelper.downloadDir, "notes.txt");
        // Robolectric's media store takes videos only under DCIM, Movies or Pictures: this copy fails.
        File refused = new File(MediaHelper.downloadDir, "clip.mp4");
        for (File file : new File[]{moved, refused}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("data".getBytes(StandardCharsets.UTF_8));
            }
        }
        // Clears the flag so the next call sees pending files and asks again.
        NetworkUtils.prefs.edit().putBoolean("finish_update_fold", false).commit();

        main.migrateFoldIfNeeded();
        idle();
        assertEquals("Move your earlier downloads to " + MediaHelper.publicDownloadDir + " (now in " + MediaHelper.downloadDir + ")",
                shownMessage().getMessage().toString());
        // Confirms the move; the copy runs off the main thread, so the test polls until the flag
        // is set again.
        shownMessage().getDialogImpl().btnSelectPositive.performClick();
        await(() -> NetworkUtils.prefs.getBoolean("finish_update_fold", false));
        // notes.txt was copied and then deleted, while the video stays in place because its copy
        // failed.
        assertFalse(moved.exists());
        assertTrue(refused.exists());
        // The moved file is found by name in the media store, and its bytes must match what was
        // written.
        Uri copy = FileUtils.findMediaUri(main, "notes.txt");
        try (InputStream in = main.getContentResolver().openInputStream(copy)) {
            assertEquals("data", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void comingBackFromTheStoreAfterTwoSecondsCountsAsReviewed() {
        ActivityController<AcyMain> controller = Robolectric.buildActivity(AcyMain.class).setup();
        RateReminder reminder = controller.get().reviewPrompter;
        assertNotNull(reminder.reminderTask);
        // Paused a minute after scheduling: only the rest of the 20 minutes is kept.
        reminder.startTime -= 60_000;
        controller.pause();
        assertNull(reminder.reminderTask);
        // With startTime a minute earlier, at most 20 × 60 000 − 60 000 = 1 140 000 ms remain.
        assertTrue(reminder.remainingDelay <= 19 * 60_000);
        controller.resume();
        // Resuming schedules a task again from the kept remainder.
        assertNotNull(reminder.reminderTask);

        // Shows the review prompt at once instead of waiting for the task.
        reminder.showReview();
        idle();
        shownMessage().getDialogImpl().btnSelectPositive.performClick();
        // The positive button opens this package's store page through a market: uri.
        assertEquals("market://details?id=" + controller.get().getPackageName(),
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        controller.pause();
        // Moves leaveTime back by 2.5 s, so the return counts as more than two seconds spent in
        // the store.
        reminder.leaveTime -= 2500;
        controller.resume();
        assertTrue(NetworkUtils.prefs.getBoolean("complete_a_five_star_review", false));
        // Besides recording the review, the resume after the store clears the reminder's timer
        // field.
        assertNull(reminder.timer);
    }
}
