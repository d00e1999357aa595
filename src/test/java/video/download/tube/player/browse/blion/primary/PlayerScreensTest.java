/*
 * Checks the two full-screen players under Robolectric: AcyPlayer on a local clip, and
 * AcyLivePlayer on a growing recording or a sniffed stream. ffmpeg makes a real one-second MP4
 * once, and all tests share it. Each test registers its uri with ShadowMediaPlayer, so the shadow
 * player has a duration and can prepare the source. The tests reach into the player view's fields
 * to press controls, post messages and feed size or touch events. They then read the shadow
 * player's state and the views' visibility.
 */
package video.download.tube.player.browse.blion.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.FileSizes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.download.ConvertTask;
import app.download.DownloadInfo;
import app.download.DownloadTask;
import com.base.media.VideoControlPanel;
import com.base.media.VideoPlayerView;

/**
 * The full-screen players: AcyPlayer for a downloaded video and AcyLivePlayer for a recording.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    private static File clip;

    @BeforeClass
    public static void makeClip() throws Exception {
        clip = File.createTempFile("clip", ".mp4");
        // Needs an ffmpeg binary on the PATH; lavfi generates one second of blue 64x36 frames, -y
        // overwrites the empty temp file, and inheritIO shows ffmpeg's errors in the test output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "color=c=blue:s=64x36:d=1", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
        // A nonzero exit code stops the whole class here instead of in each test.
        assertEquals(0, ffmpeg.waitFor());
    }

    private static void knowMedia(String uri) {
        // ShadowMediaPlayer prepares only sources it has info for; MediaInfo(1000, 0) gives a 1000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(uri), null),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AcyPlayer openDownloadedClip() {
        String local = Uri.fromFile(clip).toString();
        knowMedia(local);
        // AcyPlayer is started through its own launch method from a plain activity, then built
        // from the intent that launch recorded.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        AcyPlayer.launch(list, "Clip", local);
        AcyPlayer screen = Robolectric.buildActivity(AcyPlayer.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }

    @Test
    public void playerOpensADownloadedVideoAndItsControlsAct() {
        AcyPlayer screen = openDownloadedClip();
        VideoPlayerView view = screen.playerView;
        VideoControlPanel panel = view.mediaControl;
        assertEquals("Clip", panel.tvTitle.getText().toString());
        assertTrue(shadowOf(view.mediaPlayer).isReallyPlaying());

        // The play button toggles: the first press pauses, and the second resumes.
        panel.btnPlay.performClick();
        idle();
        assertFalse(shadowOf(view.mediaPlayer).isReallyPlaying());
        panel.btnPlay.performClick();
        idle();
        assertTrue(shadowOf(view.mediaPlayer).isReallyPlaying());

        // The speed button opens the speed list; picking 2X closes it and updates both the label
        // and the view's speed.
        panel.btnSpeed.performClick();
        assertEquals(View.VISIBLE, panel.speedContainer.getVisibility());
        panel.btnSpeed2X.performClick();
        assertEquals(View.GONE, panel.speedContainer.getVisibility());
        assertEquals("2X", panel.btnSpeed.getText().toString());
        assertEquals(2f, view.speed, 0f);

        panel.btnScreenChange.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, screen.getRequestedOrientation());

        panel.btnBack.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aResumePositionPlaysFromThereOnceTheSeekIsDone() {
        VideoPlayerView view = openDownloadedClip().playerView;
        // MSG_START with arg1 500 asks playback to begin at 500 ms; loading must be hidden and
        // playing state reached once the seek has completed.
        view.handler.obtainMessage(VideoPlayerView.MSG_START, 500, 0).sendToTarget();
        idle();
        assertEquals(View.GONE, view.mediaControl.loadingView.getVisibility());
        assertEquals(VideoPlayerView.STATE_PLAYBACK, view.playState);
        assertTrue(shadowOf(view.mediaPlayer).isReallyPlaying());
        // A 50 ms tolerance absorbs the shadow clock's advance during idling.
        assertEquals(500, view.mediaPlayer.getCurrentPosition(), 50);
    }

    @Test
    public void videoAspectTurnsTheScreenUntilTheUserRotates() {
        AcyPlayer screen = openDownloadedClip();
        VideoPlayerView view = screen.playerView;
        // 64x36 is wider than tall and requests landscape; 36x64 then requests portrait.
        view.videoSizeListener.onVideoSizeChanged(view.mediaPlayer, 64, 36);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, screen.getRequestedOrientation());
        view.videoSizeListener.onVideoSizeChanged(view.mediaPlayer, 36, 64);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, screen.getRequestedOrientation());

        // Once the user has rotated by hand, a portrait-sized video no longer changes the
        // orientation, which stays landscape.
        view.mediaControl.btnScreenChange.performClick();
        view.videoSizeListener.onVideoSizeChanged(view.mediaPlayer, 36, 64);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void horizontalDragSeeksByWhatItCovers() {
        VideoPlayerView view = openDownloadedClip().playerView;
        // Runs 200 ms of queued looper work so the player has settled before the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The drag goes past the slop, then on by what 300 ms cover (a second per slop/12).
        float slop = view.mediaControl.touchSlop;
        int before = view.mediaPlayer.getCurrentPosition();
        // The second move covers the slop, the third adds 0.025 slop; at a second per slop/12 that
        // is 0.025 × 12 s = 300 ms of seek.
        for (float[] at : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 10 + slop},
                {MotionEvent.ACTION_MOVE, 10 + slop * 1.025f}, {MotionEvent.ACTION_UP, 10 + slop * 1.025f}}) {
            // obtain takes downTime and eventTime 0, the action from at[0], x from at[1], y 100
            // and metaState 0.
            view.mediaControl.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) at[0], at[1], 100, 0));
        }
        idle();
        assertEquals(before + 300, view.mediaPlayer.getCurrentPosition(), 50);
    }

    @Test
    public void livePlayerShowsTheRecordingOnceItHasDataAndBackCloses() throws Exception {
        Robolectric.buildActivity(AcyMain.class).setup();
        DownloadInfo info = new DownloadInfo();
        info.ident = "live-1";
        info.name = "Live";
        info.suffix = ".mp4";
        info.category = 2003;
        List<String> heardByList = new ArrayList<>();
        DownloadTask.DownloadListener2 list = (DownloadTask.DownloadListener2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownloadTask.DownloadListener2.class}, (proxy, method, args) -> heardByList.add(method.getName()) ? null : null);
        ConvertTask task = new ConvertTask(info, list);
        // The live source is registered with the shadow player so it can prepare once the file
        // holds media.
        knowMedia(task.getPlaySource());
        // ffmpeg has written only the first box (ftyp), not yet media.
        byte[] mp4 = Files.readAllBytes(clip.toPath());
        // Byte 3 is the low byte of the first box's big-endian four-byte size, so the file keeps
        // only the ftyp box.
        Files.write(task.getFile().toPath(), Arrays.copyOf(mp4, mp4[3]));

        ActivityController<AcyLivePlayer> controller = Robolectric.buildActivity(AcyLivePlayer.class,
                new Intent(RuntimeEnvironment.getApplication(), AcyLivePlayer.class).putExtra("ident", "live-1")).setup();
        AcyLivePlayer screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // While the file holds no media, the loading view stays up and no MediaPlayer exists yet.
        assertEquals(View.VISIBLE, screen.playerView.loadingView.getVisibility());
        assertNull(screen.playerView.mediaPlayer);

        // Writing the full clip is enough: within 200 ms of looper time the screen finds the data
        // itself and starts playing.
        Files.write(task.getFile().toPath(), mp4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(screen.playerView.mediaPlayer).isReallyPlaying());
        assertEquals(View.GONE, screen.playerView.loadingView.getVisibility());
        // The seek bar stays disabled for a recording that is still being written.
        assertFalse(screen.playerView.controls.progressBar.isEnabled());

        // The task's listener now updates the length label with the formatted size and still
        // passes the call on to the original listener, which hears only onProgress.
        task.listener.onProgress(info, clip.length(), 2f);
        assertEquals(FileSizes.formatFileSize(clip.length()), screen.playerView.controls.lengthView.getText().toString());
        assertEquals(List.of("onProgress"), heardByList);

        screen.playerView.controls.btnBack.performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // After destroy, the task's listener is the original proxy again.
        assertSame(list, task.listener);
    }

    @Test
    public void livePlayerPreviewsASniffedStreamWithoutProgressAndReleasesIt() {
        String uri = Uri.fromFile(clip).toString();
        knowMedia(uri);
        // Without an ident extra, the name, the uri and a JSON map of headers describe a stream to
        // preview.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcyLivePlayer.class)
                .putExtra("name", "Sniffed").putExtra("uri", uri).putExtra("header", "{\"Referer\":\"https://example.com/\"}");
        ActivityController<AcyLivePlayer> controller = Robolectric.buildActivity(AcyLivePlayer.class, intent).setup();
        idle();
        VideoPlayerView view = controller.get().playerView;
        assertTrue(shadowOf(view.mediaPlayer).isReallyPlaying());
        assertEquals("Sniffed", view.mediaControl.tvTitle.getText().toString());
        // A sniffed stream shows no progress view.
        assertEquals(View.GONE, controller.get().playerView.controls.progressView.getVisibility());

        // Keeps a reference to the player so its state can still be read after destroy.
        MediaPlayer player = view.mediaPlayer;
        controller.pause().stop().destroy();
        // Destroying the screen releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
