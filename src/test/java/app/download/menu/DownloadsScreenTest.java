/*
 * Drives the main screen's downloads area under Robolectric against a local HTTP server that is
 * rebuilt before each test. The server has four routes: one serves a fixed random body, one stalls
 * halfway, one ignores Range, and one serves an HLS folder that ffmpeg fills. Tests either sniff
 * media or seed finished rows, then tap through the sheet, the rows and the menus. They poll with
 * waitFor until the fragment's row types or headers settle, then check the files, the database and
 * the requests the server logged in ranges. Singletons are reset in startServer and the controller
 * is destroyed afterwards, because the database and the broadcast bus are process-wide.
 */
package app.download.menu;

import static app.download.menu.DownloadsFragment.TYPE_AUDIO;
import static app.download.menu.DownloadsFragment.TYPE_DOWNLOADED;
import static app.download.menu.DownloadsFragment.TYPE_DOWNLOADING;
import static app.download.menu.DownloadsFragment.TYPE_LIVE;
import static app.download.menu.DownloadsFragment.TYPE_TASK;
import static app.download.menu.DownloadsFragment.TYPE_VIDEO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sniffer.MediaSniffer;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.download.ConvertTask;
import app.download.DownloadDatabase;
import app.download.MediaHelper;
import app.init.NetworkUtils;
import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyLivePlayer;
import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * The downloads area as AcyMain joins it: sniffed media in the sheet (cache button), the files tab
 * with its rows and menus, HttpDownloadTask against a local HTTP server, ConvertTask with ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
    /**
     * The media every plain download fetches. It holds 300,000 bytes filled once from a seeded
     * Random, so every served copy is identical and finished files can be compared byte for byte.
     */
    private static final byte[] BODY = new byte[300_000];
    /**
     * Row types of an empty list: only the in-progress header and the finished header remain.
     */
    private static final List<Integer> NONE = List.of(TYPE_DOWNLOADING, TYPE_DOWNLOADED);
    /**
     * Both headers plus one finished video row, which sits at position 2, below the finished
     * header.
     */
    private static final List<Integer> ONE_FINISHED = List.of(TYPE_DOWNLOADING, TYPE_DOWNLOADED, TYPE_VIDEO);
    private HttpServer server;
    private String base;
    /**
     * Request log shared with server threads and guarded by synchronizing on itself. serve adds
     * each Range header, or "null" when there is none, and the /hls/ route adds each requested
     * file name.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * Opened by stopServer or by a test. Until then, the slow route stalls after half the body for
     * up to five seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private ActivityController<AcyMain> controller;
    private AcyMain main;

    static {
        new Random(7).nextBytes(BODY);
    }

    @Before
    public void startServer() throws Exception {
        // A fresh process: the download table lives in this test's data folder, and screens left
        // by earlier tests get no commands.
        DownloadDatabase.instance = null;
        // mInstance is the library's private static field. Nulling it through reflection makes the
        // next getInstance build a fresh bus.
        Field bus = LocalBroadcastManager.class.getDeclaredField("mInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Port 0 lets the system pick a free port, which is read back into base after start. A
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", ex -> serve(ex, false));
        server.createContext("/slow.mp4", ex -> serve(ex, true));
        // A server that ignores Range and always sends the whole body.
        server.createContext("/whole.mp4", ex -> {
            ex.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(BODY);
            }
        });
        // substring(5) drops the "/hls/" prefix, so "/hls/s0.ts" reads "s0.ts". The count of
        // earlier loads of a name is taken before this load is logged, so the first load sees 0.
        server.createContext("/hls/", ex -> {
            String name = ex.getRequestURI().getPath().substring(5);
            int loads;
            synchronized (ranges) {
                loads = Collections.frequency(ranges, name);
                ranges.add(name);
            }
            // live.m3u8 is built from ffmpeg's index.m3u8. Any name missing from the folder gets a
            // 404 with an empty body, which the ffmpeg failure test relies on.
            File file = new File(hlsDir, name.equals("live.m3u8") ? "index.m3u8" : name);
            byte[] body = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // The live stream: each load of its playlist has one more segment, and no end tag.
            if (name.equals("live.m3u8")) {
                // Removes the end tag and splits just before each #EXTINF. parts[0] is then the
                // playlist header and each later part one segment entry.
                String[] parts = new String(body, "UTF-8").replace("#EXT-X-ENDLIST\n", "").split("(?=#EXTINF)");
                // Keeps the header plus 3 + loads segments: the first load returns three segments,
                // the second four, and so on until the list runs out.
                body = String.join("", Arrays.copyOf(parts, Math.min(parts.length, 4 + loads))).getBytes("UTF-8");
            }
            // A length of -1 tells HttpServer that no body follows, which an empty response needs.
            ex.sendResponseHeaders(file.exists() ? 200 : 404, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Its fragments leave the process-wide command bus.
        controller.destroy();
        // Lets any slow response still waiting on the latch finish before the server stops without
        // delay.
        release.countDown();
        server.stop(0);
    }

    /**
     * Folder of the files ffmpeg writes. It is set only by makeHls and read by the /hls/ route.
     */
    private File hlsDir;

    /**
     * Serves BODY, from the Range start if one is asked for; slow sends half, then waits for release.
     */
    private void serve(HttpExchange ex, boolean slow) throws java.io.IOException {
        // The header is logged as text, so a request without Range appears as "null", as
        // stoppedDownloadResumesWithRange expects for its first request.
        String range = ex.getRequestHeaders().getFirst("Range");
        synchronized (ranges) {
            ranges.add(String.valueOf(range));
        }
        // Keeps only the digits of the header, so "bytes=1234-" gives a start of 1234.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        ex.getResponseHeaders().add("Content-Type", "video/mp4");
        // A nonzero start answers 206 with a Content-Range header. A start of 0 answers a plain
        // 200 with the whole body.
        if (from > 0) {
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (BODY.length - 1) + "/" + BODY.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, BODY.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            // half is where the first write stops: half the body on the slow route, the end
            // otherwise, and never before from. For example, the slow route from 0 writes 150,000
            // bytes and then waits. The rest is sent only if release opens within five seconds.
            int half = Math.max(from, slow ? BODY.length / 2 : BODY.length);
            out.write(BODY, from, half - from);
            // Flushing lets the client receive the first half while this thread waits, so the
            // partial file grows before release.
            out.flush();
            if (half < BODY.length && release.await(5, TimeUnit.SECONDS)) out.write(BODY, half, BODY.length - half);
        } catch (Exception ignored) {
        }
    }

    /**
     * Advances the paused main looper by 50 ms, running main-thread work posted for that span.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Tries up to 300 rounds. Each round sleeps 20 ms of real time for server and task threads,
     * then steps the looper for main-thread updates. After one more step it fails if the condition
     * still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Starts the main screen as the app does and shows its files tab.
     */
    private void start() {
        // Reuses a controller that finished or a test already built, so setup runs on the activity
        // whose MediaHelper.init created the download folders.
        if (controller == null) controller = Robolectric.buildActivity(AcyMain.class);
        main = controller.setup().get();
        // The downloads list lives in the files tab, so the tests open that tab before reading
        // rows.
        main.findViewById(R.id.btn_files).performClick();
        idle();
    }

    /**
     * A download that an earlier run finished, made before start (after MediaHelper.init).
     */
    private int finished(String name, int type, String suffix) throws Exception {
        // Builds the activity only so MediaHelper.init can set the folders. start later sets up
        // this same controller.
        if (controller == null) MediaHelper.init((controller = Robolectric.buildActivity(AcyMain.class)).get());
        // The row points at the fast route with the full body length. Once it is marked complete
        // and its file is written under the public folder, start lists it as finished.
        int id = DownloadDatabase.getInstance().insert(type, 2001, 1001, name, suffix, base + "/v.mp4", "https://example.com/", BODY.length, "ident-" + name, 1, null);
        DownloadDatabase.getInstance().markComplete(id);
        Files.write(new File(MediaHelper.publicDownloadDir, name + suffix).toPath(), BODY);
        return id;
    }

    /**
     * The sniffer reports a media item, as it does for a page's request.
     */
    private void sniff(String path, int sourceType, int category) {
        // Builds a MediaInfo by hand and dispatches it as the sniffer's own result. Category 103
        // names the item "live" and any other category "clip", which sets the file names the tests
        // look for.
        MediaSniffer.MediaInfo info = new MediaSniffer.MediaInfo();
        info.fileName = category == 103 ? "live" : "clip";
        info.sourceUrl = base + path;
        info.pageUrl = "https://example.com/";
        info.sourceType = sourceType;
        info.formatCode = 1001;
        info.category = category;
        info.extension = ".mp4";
        info.size = BODY.length;
        info.sizeText = "293K";
        info.outputPath = "ident-" + path;
        info.headers = new HashMap<>();
        MediaSniffer.getInstance().dispatchResult(info);
        idle();
    }

    private View row(Object fragment, int position) {
        // Reads the sheet's list when given sniffFragment and the files tab's list otherwise. A
        // holder exists only for a position the RecyclerView has laid out, so callers idle first.
        View root = fragment == main.sniffFragment ? main.sniffFragment.getView() : main.downloadFragment.getView();
        RecyclerView rv = root.findViewById(R.id.rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the sheet with the bottom bar's cache button and taps the first item's download.
     */
    private void downloadFromSheet() {
        main.findViewById(R.id.btn_cache).performClick();
        // The sheet must be laid out before its first row's holder can be found.
        idle();
        row(main.sniffFragment, 0).findViewById(R.id.btn_download).performClick();
        idle();
    }

    private List<Integer> rowTypes() {
        List<Integer> types = new ArrayList<>();
        // Reads the adapter's backing list, so header rows count too; position 0 is the
        // in-progress header.
        for (int i = 0; i < main.downloadFragment.items.size(); i++) types.add(main.downloadFragment.items.get(i).type);
        return types;
    }

    /**
     * Matches each row's title text against the string resource, resolved in the dialog's context.
     * Throwing when nothing matches makes a missing entry fail the test.
     */
    private static View menuEntry(Dialog dialog, int text) {
        ViewGroup menu = dialog.findViewById(R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.getText().toString().equals(dialog.getContext().getString(text))) return menu.getChildAt(i);
        }
        throw new AssertionError("no menu entry");
    }

    /**
     * Taps an entry of the DialogX bottom menu that the download button opened.
     */
    private static void pickFromBottomMenu(int position) {
        // The last running DialogX dialog is the bottom menu that was just opened.
        List<BaseDialog> dialogs = BaseDialog.getRunningDialogList();
        ListView list = findList(dialogs.get(dialogs.size() - 1).getDialogView());
        // The menu takes a tap only where a touch went down without a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        list.performItemClick(list, position, position);
        idle();
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    private void makeHls() throws Exception {
        hlsDir = Files.createTempDirectory("hls").toFile();
        File dir = hlsDir;
        // Encodes a 20 s test pattern at 10 fps into 2 s HLS segments named s0.ts, s1.ts and so
        // on. -hls_list_size 0 keeps every segment in index.m3u8, and -g 10 puts a key frame every
        // second. This needs ffmpeg on the PATH, and any nonzero exit fails the test.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=duration=20:size=64x48:rate=10", "-c:v", "mpeg2video", "-g", "10", "-f", "hls", "-hls_time", "2",
                "-hls_list_size", "0", "-hls_segment_filename", dir + "/s%d.ts", dir + "/index.m3u8").inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
    }

    @Test
    public void sniffedMediaDownloadsToAFinishedRow() throws Exception {
        start();
        sniff("/v.mp4", 2001, 101);
        // The bubble counts the sniffed items waiting in the sheet.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_sniff_bubble)).getText().toString());
        main.findViewById(R.id.btn_cache).performClick();
        idle();
        // Renamed in the sheet first; the name field drops spaces as they are typed.
        row(main.sniffFragment, 0).findViewById(R.id.v_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("my clip");
        // Confirms the rename before the download, so the task starts under the new name.
        rename.findViewById(R.id.btn_ok).performClick();
        downloadFromSheet();
        assertTrue(main.sniffFragment.items.isEmpty());
        // A download tap takes the item out of the sheet, and an emptied sheet hides.
        assertTrue(main.sniffFragment.isHidden());

        // "my clip" becomes "myclip" because the name field drops the space.
        File done = new File(MediaHelper.publicDownloadDir, "myclip.mp4");
        waitFor(() -> rowTypes().equals(ONE_FINISHED));
        assertArrayEquals(BODY, Files.readAllBytes(done.toPath()));
        // Position 2 is the finished row below both headers.
        assertTrue(DownloadDatabase.getInstance().getInfo(main.downloadFragment.items.get(2).info.id).complete);
        assertEquals(0, main.downloadFragment.downloadingHeader.index);
        // The finished header back at position 1 shows that the in-progress section is empty
        // again.
        assertEquals(1, main.downloadFragment.downloadedHeader.index);
        assertEquals("myclip", ((TextView) row(main.downloadFragment, 2).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void stoppedDownloadResumesWithRange() throws Exception {
        start();
        sniff("/slow.mp4", 2001, 101);
        downloadFromSheet();
        // The partial file grows in downloadDir and only reaches the public folder when the
        // download finishes.
        File part = new File(MediaHelper.downloadDir, "clip.mp4");
        waitFor(() -> part.length() > 0);
        // The running task sits between the two headers at position 1.
        assertEquals(List.of(TYPE_DOWNLOADING, TYPE_TASK, TYPE_DOWNLOADED), rowTypes());
        // Tapping the running task's download button stops it.
        row(main.downloadFragment, 1).findViewById(R.id.btn_download).performClick();
        // Released only after the stop tap, so the stalled response can end without the test
        // waiting five seconds.
        release.countDown();
        // Waits until the task reports state 1002, the same value the server-error test sees for a
        // failed task.
        waitFor(() -> main.downloadFragment.items.get(1).info.task.getState() == 1002);
        // Measured after the stop, so it is the byte count the resume must ask for.
        long stoppedAt = part.length();
        assertTrue(stoppedAt < BODY.length);

        // The same button resumes the stopped task.
        row(main.downloadFragment, 1).findViewById(R.id.btn_download).performClick();
        waitFor(() -> main.downloadFragment.downloadedHeader.index == 1);
        // Exactly two requests were made: the first with no Range, and the resume starting at the
        // byte count on disk.
        assertEquals(List.of("null", "bytes=" + stoppedAt + "-"), ranges);
        assertArrayEquals(BODY, Files.readAllBytes(new File(MediaHelper.publicDownloadDir, "clip.mp4").toPath()));
    }

    @Test
    public void resumeAgainstAServerThatIgnoresRangeRewritesThePartialFile() throws Exception {
        // Seeds an unfinished row and a 1000-byte partial file before start, so the list opens
        // with the task already at position 1.
        MediaHelper.init((controller = Robolectric.buildActivity(AcyMain.class)).get());
        DownloadDatabase.getInstance().insert(101, 2001, 1001, "whole", ".mp4", base + "/whole.mp4", "https://example.com/", BODY.length, "ident-whole", 1, null);
        Files.write(new File(MediaHelper.downloadDir, "whole.mp4").toPath(), Arrays.copyOf(BODY, 1000));
        start();
        // The resume sends a Range header, but this route answers 200 with the full body.
        row(main.downloadFragment, 1).findViewById(R.id.btn_download).performClick();
        waitFor(() -> main.downloadFragment.downloadedHeader.index == 1);
        // An exact match shows the 1000 old bytes were not left in front of the new body.
        assertArrayEquals(BODY, Files.readAllBytes(new File(MediaHelper.publicDownloadDir, "whole.mp4").toPath()));
    }

    @Test
    public void m3u8StreamIsRecordedWithFfmpeg() throws Exception {
        makeHls();
        start();
        // Because this item is a playlist, the download tap opens a DialogX bottom menu instead of
        // starting at once.
        sniff("/hls/index.m3u8", 2002, 101);
        downloadFromSheet();
        // Picks the second entry of that menu.
        pickFromBottomMenu(1);
        waitFor(() -> rowTypes().equals(ONE_FINISHED));
        assertTrue(main.downloadFragment.items.get(2).info.task instanceof ConvertTask);
        byte[] mp4 = Files.readAllBytes(new File(MediaHelper.publicDownloadDir, "clip.mp4").toPath());
        // Bytes 4 to 7 of an MP4 file hold the "ftyp" box type, so this checks that ffmpeg wrote
        // an MP4 container.
        assertEquals("ftyp", new String(mp4, 4, 4, "US-ASCII"));
        // The row keeps the recorded size, not the sniffed one (a segment count for a stream).
        assertEquals(mp4.length, DownloadDatabase.getInstance().getInfo(main.downloadFragment.items.get(2).info.id).length);
    }

    @Test
    public void ffmpegFailureIsReportedAndTheRowStays() throws Exception {
        start();
        // none.m3u8 is not in the folder and makeHls is not run, so every load of it gets a 404.
        sniff("/hls/none.m3u8", 2002, 101);
        downloadFromSheet();
        pickFromBottomMenu(1);
        waitFor(() -> main.getString(R.string.str_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the row stays in the in-progress section.
        assertEquals(List.of(TYPE_DOWNLOADING, TYPE_LIVE, TYPE_DOWNLOADED), rowTypes());
        assertFalse(DownloadDatabase.getInstance().getInfo(main.downloadFragment.items.get(1).info.id).complete);
    }

    @Test
    public void serverErrorStopsTheTaskAndItsMenuDeletesIt() throws Exception {
        start();
        // No route is registered for this path, so HttpServer answers 404.
        sniff("/missing.mp4", 2001, 101);
        downloadFromSheet();
        waitFor(() -> main.getString(R.string.str_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        int id = main.downloadFragment.items.get(1).info.id;
        assertEquals(1002, main.downloadFragment.items.get(1).info.task.getState());
        assertFalse(DownloadDatabase.getInstance().getInfo(id).complete);

        // The failed task's more button opens the menu with delete.
        row(main.downloadFragment, 1).findViewById(R.id.btn_more).performClick();
        menuEntry(ShadowDialog.getLatestDialog(), R.string.str_delete).performClick();
        idle();
        assertEquals(NONE, rowTypes());
        assertEquals(0, main.downloadFragment.downloadingHeader.index);
        // Deleting the row also removes its database entry.
        assertNull(DownloadDatabase.getInstance().getInfo(id));
    }

    @Test
    public void finishedDownloadIsRenamedAndDeletedThroughItsMenu() throws Exception {
        int id = finished("old", 101, ".mp4");
        start();
        assertEquals(ONE_FINISHED, rowTypes());

        row(main.downloadFragment, 2).findViewById(R.id.btn_more).performClick();
        menuEntry(ShadowDialog.getLatestDialog(), R.string.str_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("new name");
        rename.findViewById(R.id.btn_ok).performClick();
        idle();
        // The rename dialog closes once the new name is accepted.
        assertFalse(rename.isShowing());
        // The space is dropped here as well, and the file moves to the new name instead of being
        // copied.
        assertArrayEquals(BODY, Files.readAllBytes(new File(MediaHelper.publicDownloadDir, "newname.mp4").toPath()));
        assertFalse(new File(MediaHelper.publicDownloadDir, "old.mp4").exists());
        assertEquals("newname", DownloadDatabase.getInstance().getInfo(id).name);
        assertEquals("newname", ((TextView) row(main.downloadFragment, 2).findViewById(R.id.tv_name)).getText().toString());

        row(main.downloadFragment, 2).findViewById(R.id.btn_more).performClick();
        menuEntry(ShadowDialog.getLatestDialog(), R.string.str_delete).performClick();
        idle();
        assertFalse(new File(MediaHelper.publicDownloadDir, "newname.mp4").exists());
        assertNull(DownloadDatabase.getInstance().getInfo(id));
        assertEquals(NONE, rowTypes());
        // With no finished rows left, the finished header moves back to position 1 of the two-row
        // list.
        assertEquals(0, main.downloadFragment.downloadedHeader.index);
    }

    @Test
    public void renameOntoAnExistingNameShowsTheMessageAndKeepsTheOtherFile() throws Exception {
        int id = finished("KeepMe", 101, ".mp4");
        finished("OtherClip", 101, ".mp4");
        File other = new File(MediaHelper.publicDownloadDir, "OtherClip.mp4");
        // Overwrites the other file with three bytes, so any overwrite by the rename would show.
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        start();
        // The two finished rows may come in either order, so the position is found by id.
        int keep = main.downloadFragment.items.get(2).info.id == id ? 2 : 3;

        row(main.downloadFragment, keep).findViewById(R.id.btn_more).performClick();
        menuEntry(ShadowDialog.getLatestDialog(), R.string.str_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("Other Clip");
        rename.findViewById(R.id.btn_ok).performClick();
        idle();
        // "Other Clip" becomes "OtherClip" after the space is dropped, which collides with the
        // existing name.
        assertEquals(main.getString(R.string.str_name_exist), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(other.toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(new File(MediaHelper.publicDownloadDir, "KeepMe.mp4").toPath()));
        assertEquals("KeepMe", DownloadDatabase.getInstance().getInfo(id).name);
    }

    @Test
    public void mobileDataAsksBeforeTheDownloadStarts() throws Exception {
        // Turns on the Wi-Fi-only preference that makes a mobile network ask first.
        NetworkUtils.prefs.edit().putBoolean("only_wifi_download", true).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Reports a connected mobile network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        start();
        sniff("/v.mp4", 2001, 101);
        downloadFromSheet();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.str_mobile_network_tips), ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.btn_cancel).performClick();
        idle();
        // Cancelling leaves only the two headers in the list and keeps the item in the sheet.
        assertEquals(2, main.downloadFragment.items.size());
        assertEquals(1, main.sniffFragment.items.size());

        row(main.sniffFragment, 0).findViewById(R.id.btn_download).performClick();
        // Confirming the second prompt starts the download and empties the sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> rowTypes().equals(ONE_FINISHED));
        assertTrue(main.sniffFragment.items.isEmpty());
    }

    @Test
    public void liveStreamGrowsWhileItRecordsAndPlaysAfterOverIsTapped() throws Exception {
        makeHls();
        start();
        // Category 103 names the item "live", so the recording file is live.mp4.
        sniff("/hls/live.m3u8", 2003, 103);
        downloadFromSheet();
        // ffmpeg records: it has read the first segments and loads the playlist again; each load
        // brings a segment, which the file gains while the recording runs.
        File part = new File(MediaHelper.downloadDir, "live.mp4");
        // A second playlist load means the recording has read the first three segments and is
        // reloading the list.
        waitFor(() -> Collections.frequency(ranges, "live.m3u8") == 2);
        long first = part.length();
        // The file must grow after that reload, while recording continues.
        waitFor(() -> part.length() > first);
        assertEquals(List.of(TYPE_DOWNLOADING, TYPE_LIVE, TYPE_DOWNLOADED), rowTypes());
        // A tap on the recording row opens the live player.
        row(main.downloadFragment, 1).performClick();
        // The tap starts AcyLivePlayer as the next activity.
        assertEquals(AcyLivePlayer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The over button ends the recording, which then moves to the finished section.
        row(main.downloadFragment, 1).findViewById(R.id.btn_over).performClick();
        waitFor(() -> main.downloadFragment.downloadedHeader.index == 1);
        // ffprobe prints only the container duration in seconds. Segments last 2 s and the first
        // load already had three, so a duration above 4 needs more than two of them.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                new File(MediaHelper.publicDownloadDir, "live.mp4").getPath()).start();
        assertTrue(Double.parseDouble(new String(probe.getInputStream().readAllBytes(), "UTF-8").trim()) > 4);
    }

    @Test
    public void audioRowPlaysWithTheListAndTabsOnScreen() throws Exception {
        finished("song", 102, ".mp3");
        start();
        // Tapping the audio row opens the in-app audio player.
        row(main.downloadFragment, 2).performClick();
        idle();
        View player = main.findViewById(R.id.audio_player);
        View bar = main.findViewById(R.id.bottom_bar);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The content container stays taller than the player, so the list stays on screen beside
        // it.
        assertTrue(main.findViewById(R.id.container).getHeight() > player.getHeight());
        // The bottom bar ends at its parent's bottom edge, so the player does not push it off
        // screen.
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
    }

    @Test
    public void deleteAllRemovesEveryFinishedDownload() throws Exception {
        int video = finished("a", 101, ".mp4");
        int audio = finished("b", 102, ".mp3");
        start();
        assertTrue(rowTypes().containsAll(List.of(TYPE_VIDEO, TYPE_AUDIO)));
        // Position 1 is the finished header, whose more button opens the menu holding clear all.
        row(main.downloadFragment, 1).findViewById(R.id.btn_more).performClick();
        menuEntry(ShadowDialog.getLatestDialog(), R.string.str_clear_all).performClick();
        // Clear all asks for confirmation before anything is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(NONE, rowTypes());
        // Both the video file and the audio file are gone from the public folder.
        assertFalse(new File(MediaHelper.publicDownloadDir, "a.mp4").exists() || new File(MediaHelper.publicDownloadDir, "b.mp3").exists());
        assertNull(DownloadDatabase.getInstance().getInfo(video));
        assertNull(DownloadDatabase.getInstance().getInfo(audio));
    }
}
