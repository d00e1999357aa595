/*
 * Plays one video full screen. onCreate makes the window immersive, fills it with a
 * VideoPlayerView, and starts playback by posting MSG_START to the player's handler. The "local"
 * extra is played without headers; without it, the "uri" extra is played with headers parsed from
 * the JSON "header" extra. Pause and destroy post MSG_PAUSE and MSG_RELEASE the same way, each
 * time removing any queued copy first. PlayerHost receives the player's back, task-root and
 * fullscreen events.
 */
package video.download.tube.player.browse.blion.primary;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.base.common.BaseActivity;
import com.base.common.FileUtils;
import com.base.media.VideoPlayerView;

import java.util.HashMap;

public class AcyPlayer extends BaseActivity {
    public static final int NO_FLAGS = 0;
    public FrameLayout rootLayout;

    /**
     * Fills only the "name" and "local" extras, so it always takes the local branch of onCreate.
     */
    public static void launch(Context pContext, String name, String local) {
        Intent intent = new Intent(pContext, AcyPlayer.class);
        intent.putExtra("name", name);
        intent.putExtra("local", local);

        pContext.startActivity(intent);
    }

    public VideoPlayerView playerView;

    public final PlayerHost playerListener = new PlayerHost(this);

    /**
     * The player's listener; it gives the player and its panel the activity, and keeps whether the
     * user has fixed the orientation with the rotate button.
     */
    public static class PlayerHost implements VideoPlayerView.FullscreenListener {
        public final BaseActivity owner;
        // Set by the rotate button; the video size then no longer turns the screen.
        public boolean orientationLocked = false;
        /**
         * Set the first time fullscreen is entered while the orientation is portrait, and never
         * reset here.
         */
        public boolean handled = false;

        public PlayerHost(BaseActivity pOwner) {
            owner = pOwner;
        }

        public BaseActivity getOwner() {
            return owner;
        }

        @Override
        public void onFullscreenChanged(boolean fullscreen, Configuration config) {
            if (!handled) {
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT && fullscreen) {
                    handled = true;
                }
            }
        }

        @Override
        public void handleOnBackPressed() {
            owner.finish();
        }

        @Override
        public void handleTaskRoot() {
            // When the player is the only activity in its task, the main screen is started before
            // finishing, so leaving the player lands in the app rather than outside it.
            if (owner.isTaskRoot()) {
                Intent intent = new Intent(owner.activity, AcyMain.class);
                owner.startActivity(intent);
                owner.finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // From API 28, the window may draw into the display cutout along the short edges, so
            // the video can use that space.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            getWindow().setAttributes(layoutParams);
        }

        // These flags hide the status and navigation bars and lay the content out behind them;
        // sticky immersive mode hides the bars again after a swipe reveals them.
        int option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().getDecorView().setSystemUiVisibility(option);

        setContentView(rootLayout = new FrameLayout(activity));

        playerView = new VideoPlayerView(activity);
        playerView.setListener(playerListener);

        rootLayout.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // name
        String mediaName = getIntent().getStringExtra("name");
        if(!TextUtils.isEmpty(mediaName)) {
            playerView.setMediaTitle(mediaName);
        }

        // auto play
        String local = getIntent().getStringExtra("local");
        if(!TextUtils.isEmpty(local)) {
            Uri uri = Uri.parse(local);
            if (uri != null) {
                playerView.mediaUri = uri;
                playerView.headers = null;
                // Removing any queued start first means only one start request is pending at a
                // time.
                playerView.handler.removeMessages(VideoPlayerView.MSG_START);
                playerView.handler.obtainMessage(VideoPlayerView.MSG_START, 0, 0).sendToTarget();
            }
        } else {
            String uriString = getIntent().getStringExtra("uri");
            String header = getIntent().getStringExtra("header");

            Uri uri = Uri.parse(uriString);
            // The headers come from the JSON "header" extra and are sent with the remote request;
            // the local branch clears them instead.
            HashMap headers = FileUtils.parseJsonToMap(header);
            if (uri != null) {
                playerView.mediaUri = uri;
                playerView.headers = headers;
                playerView.handler.removeMessages(VideoPlayerView.MSG_START);
                playerView.handler.obtainMessage(VideoPlayerView.MSG_START, 0, 0).sendToTarget();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Release is posted after super.onDestroy, with any queued release removed first.
        playerView.handler.removeMessages(VideoPlayerView.MSG_RELEASE);
        playerView.handler.sendEmptyMessage(VideoPlayerView.MSG_RELEASE);
    }

    @Override
    public final void onPause() {
        super.onPause();
        playerView.handler.removeMessages(VideoPlayerView.MSG_PAUSE);
        playerView.handler.sendEmptyMessage(VideoPlayerView.MSG_PAUSE);
    }

    @Override
    public final void onResume() {
        super.onResume();

    }
}
