/*
 * Plays video full screen in one of two modes chosen by the intent. With an "ident" extra, it
 * finds the matching ConvertTask and takes over its listener with one that forwards every report
 * and updates the size and time shown. It then plays once the task is ready, polling until then.
 * Without that extra, the "uri" extra is opened directly in a new MediaPlayer, using headers
 * parsed from the "header" JSON, and the progress view is hidden. onDestroy cancels pending polls,
 * releases the player and hands the task back to its previous listener.
 */
package video.download.tube.player.browse.blion.primary;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.FileSizes;

import app.download.ConvertTask;
import app.download.DownloadInfo;
import app.download.DownloadTask;
import player.PlayerControls;
import player.VideoPlayerView;

import com.base.common.BaseActivity;
import com.base.common.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AcyLivePlayer extends BaseActivity {

    public FrameLayout rootLayout;
    public VideoPlayerView playerView;
    public Handler handler;
    public ConvertTask playTask;
    // The task's listener before the player took it (the downloads list); reports are passed on
    // to it, and it gets the task back on exit.
    public DownloadTask.DownloadListener2 listListener;

    public final static int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android P on, the window may draw into display cutouts on the short edges, so the
        // video can fill the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Lays content out behind the status and navigation bars and hides both; sticky immersive
        // mode shows them only briefly after a swipe.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Main-looper handler that runs the readiness poll; all its callbacks are removed in
        // onDestroy.
        handler = new Handler(Looper.getMainLooper());
        rootLayout = new FrameLayout(activity);
        setContentView(rootLayout);

        playerView = new VideoPlayerView(activity);
        playerView.setListener(controlListener);
        rootLayout.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        String ident = getIntent().getStringExtra("ident");

        if (!TextUtils.isEmpty(ident)) {
            ConvertTask found = null;
            // The scan of the shared static task list holds the ConvertTask class lock, so it does
            // not interleave with other code that locks on that class.
            synchronized (ConvertTask.class) {
                ArrayList<ConvertTask> tasks = ConvertTask.tasks;
                for (int index = 0; index < tasks.size(); index++) {
                    ConvertTask task = tasks.get(index);
                    if (TextUtils.equals(task.info.ident, ident)) {
                        found = task;
                        break;
                    }
                }
            }
            playTask = found;

            // With no task for the ident, the screen closes at once; playTask stays null, so
            // onDestroy has no listener to restore.
            if (playTask == null) {
                finish();
                return;
            }

            playerView.setMediaTitle(playTask.info.name);
            // The old listener must be saved before the swap, since it is both the forwarding
            // target and what onDestroy puts back.
            listListener = playTask.listener;
            playTask.listener = playerEventListener;
            String length = FileSizes.formatFileSize(playTask.currentLength);
            // The float time is multiplied by 1000 and truncated to int before formatting; 12.5
            // becomes 12500.
            String time = FileSizes.formatDuration((int) (playTask.currentTime * 1000.0F));
            playerView.controls.setLength(length);
            playerView.controls.setTime(time);
            // Seeking is turned off for live-mode tasks.
            playerView.setSeekable(!playTask.liveMode);

            // A task not yet ready shows the loading view and starts the 200 ms poll instead of
            // playing.
            if (playTask.isReady()) {
                playerView.play(playTask.getPlaySource());
            } else {
                playerView.loadingView.setVisibility(View.VISIBLE);
                handler.postDelayed(pollRunnable, 200);
            }
        } else {
            String title = getIntent().getStringExtra("name");
            playerView.setMediaTitle(title);

            String s_uri = getIntent().getStringExtra("uri");
            String s_headers = getIntent().getStringExtra("header");
            VideoPlayerView view = playerView;
            Uri uri = Uri.parse(s_uri);
            // The header JSON becomes the map passed with the uri to setDataSource.
            HashMap headers = FileUtils.parseJsonToMap(s_headers);
            view.loadingView.setVisibility(View.VISIBLE);
            try {
                // Any player the view already holds is released first, so only one MediaPlayer is
                // tied to the view.
                MediaPlayer oldPlayer = view.mediaPlayer;
                if (oldPlayer != null) {
                    oldPlayer.release();
                    view.mediaPlayer = null;
                }
                view.mediaPlayer = new MediaPlayer();
                view.mediaPlayer.setDataSource(view.context, uri, headers);
                view.mediaPlayer.setOnPreparedListener(view.preparedListener);
                view.mediaPlayer.setOnBufferingUpdateListener(view.bufferingListener);
                view.mediaPlayer.setOnCompletionListener(view.completionListener);
                view.mediaPlayer.setOnErrorListener(view.errorListener);
                view.mediaPlayer.setOnInfoListener(view.infoListener);
                view.mediaPlayer.setOnSeekCompleteListener(view.seekCompleteListener);
                view.mediaPlayer.setOnVideoSizeChangedListener(view.videoSizeListener);
                Surface surface = view.surface;
                if (surface != null) {
                    view.mediaPlayer.setSurface(surface);
                }
                ((AudioManager) view.context.getSystemService(AUDIO_SERVICE)).requestAudioFocus(view.audioFocusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                view.mediaPlayer.prepareAsync();
                // Marked as preparing, as message 1 does, so a surface that appears later is
                // still attached and the controls follow the player.
                view.playState = VideoPlayerView.STATE_PREPARING;
            } catch (Exception e) {
                // A source that cannot be opened ends as message 1's failure does: the player is
                // released and the controls are reset, which hides the loading view.
                if (view.mediaPlayer != null) {
                    view.mediaPlayer.release();
                    view.mediaPlayer = null;
                }
                view.playState = VideoPlayerView.STATE_IDLE;
                view.mediaControl.reset();
            }
            PlayerControls controls = playerView.controls;
            // In this direct mode the controls are switched to live type and the progress view
            // hidden, whether or not preparing started.
            controls.liveType = true;
            controls.progressView.setVisibility(View.GONE);
        }
    }

    // waits until the task can be played, checking every 200 ms
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // With no task, the poll stops without rescheduling itself.
            if (playTask != null) {
                if (playTask.isReady()) {
                    playerView.play(playTask.getPlaySource());
                } else {
                    handler.postDelayed(pollRunnable, 200);
                }
            }
        }
    };

    /**
     * Created during field initialization, before onCreate runs, and handed to the player view as
     * its listener there.
     */
    public final ControlListener controlListener = new ControlListener(this);


    /**
     * Each callback first forwards to listListener, when there is one, so the downloads list keeps
     * getting the task's reports while the player holds the task.
     */
    public final DownloadTask.DownloadListener2 playerEventListener = new DownloadTask.DownloadListener2() {
        @Override
        public void onFailure(int code) {
            if (listListener != null) listListener.onFailure(code);

        }

        @Override
        public void onStart(DownloadInfo info) {
            if (listListener != null) listListener.onStart(info);
        }

        @Override
        public void onStatusChanged(DownloadInfo info, int status) {
            if (listListener != null) listListener.onStatusChanged(info, status);
            // Status 1002 closes the player, after the report has been forwarded.
            if (status == 1002) {
                finish();
            }
        }

        @Override
        public void onProgress(DownloadInfo info, long currentLength, float currentTime) {
            if (listListener != null) listListener.onProgress(info, currentLength, currentTime);
            // Size and time are formatted the same way as at start, so the controls follow the
            // task as it grows.
            VideoPlayerView view = playerView;
            String length = FileSizes.formatFileSize(currentLength);
            String time = FileSizes.formatDuration((int) (currentTime * 1000.0F));
            view.controls.setLength(length);
            view.controls.setTime(time);
        }

        @Override
        public void onComplete(DownloadInfo info) {
            if (listListener != null) listListener.onComplete(info);

        }

        @Override
        public void onError(DownloadInfo info, String errMsg) {
            if (listListener != null) listListener.onError(info, errMsg);

        }
    };


    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops any readiness poll still pending.
        handler.removeCallbacksAndMessages(null);
        VideoPlayerView view = playerView;
        MediaPlayer mediaPlayer = view.mediaPlayer;
        // Releasing the player and abandoning audio focus both happen only when the view still
        // holds a player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            view.mediaPlayer = null;
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(view.audioFocusListener);
        }

        if (playTask != null) {
            // The task goes back to the listener it had before the player took it, and a live-mode
            // task is also marked inactive.
            playTask.listener = listListener;

            if (playTask.liveMode) {
                playTask.active = false;
            }
        }
    }


}
