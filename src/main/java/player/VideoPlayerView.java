package player;

import android.net.Uri;
import android.view.View;

import com.base.common.BaseActivity;

/**
 * The player of AcyLivePlayer: com.base.media.VideoPlayerView with PlayerControls as its panel,
 * so a live task's recorded size and time are shown, and with play(source) for a task's output.
 */
public class VideoPlayerView extends com.base.media.VideoPlayerView {

    /**
     * The live screen's listener; like AcyPlayer.PlayerHost it gives the panel its activity.
     */
    public interface PlayerCallback extends com.base.media.VideoPlayerView.FullscreenListener {
    }

    public PlayerControls controls;
    public View loadingView;

    public VideoPlayerView(BaseActivity activity) {
        super(activity);
        // The panel built by the base view is swapped for one with the record labels, set up the
        // same way.
        removeView(mediaControl);
        controls = new PlayerControls(activity);
        controls.setEventListener(panelListener);
        // Volume range and level come from the old panel before it is dropped, so the new slider
        // starts where the old one was.
        controls.minVolume = mediaControl.minVolume;
        controls.maxVolume = mediaControl.maxVolume;
        controls.setVolume((int) volume);
        // Base code that drives mediaControl now reaches the new panel.
        mediaControl = controls;
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Taken from the new panel; the removed panel's loading view is no longer on screen.
        loadingView = controls.loadingView;
    }

    /**
     * A source that cannot be seeked gets a progress bar that ignores touches.
     */
    public void setSeekable(boolean seekable) {
        controls.progressBar.setEnabled(seekable);
    }

    /**
     * Plays a path or URL from the start, without headers; MSG_START opens and prepares it.
     */
    public void play(String source) {
        mediaUri = Uri.parse(source);
        // Headers of an earlier source must not go with this one.
        headers = null;
        // A pending start is dropped so only the MSG_START for this source runs.
        handler.removeMessages(MSG_START);
        handler.obtainMessage(MSG_START, 0, 0).sendToTarget();
    }
}
