/*
 * Plays one video at a time with MediaPlayer, drawing it on a centered VideoTextureView under a
 * VideoControlPanel overlay. Every player command runs as a message on a main-looper Handler.
 * MSG_START builds and prepares a new player; pause, resume, seek and release act on the current
 * one. MSG_UPDATE re-posts itself every 200 ms during playback to drive the progress bar and time.
 * MediaPlayer callbacks move playState through IDLE, PREPARING, PLAYBACK and PAUSED and switch the
 * panel between loading, playing and paused, while the texture listener owns the Surface and audio
 * focus is requested at start and abandoned on completion, error and release.
 */
package com.base.media;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Map;

import com.base.common.BaseActivity;
import v2.VideoTextureView;
import video.download.tube.player.browse.blion.primary.AcyPlayer.PlayerHost;

@SuppressWarnings("all")
public class VideoPlayerView extends FrameLayout
{
    /**
     * Host callbacks. The video-size listener casts the listener to PlayerHost, so any listener
     * set here must also be a PlayerHost or that cast throws.
     */
    public interface FullscreenListener
    {
        void onFullscreenChanged(boolean fullscreen, Configuration config);

        void handleOnBackPressed();

        void handleTaskRoot();
    }

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PLAYBACK = 3;
    public static final int STATE_PAUSED = 4;

    /**
     * Codes handled by the handler: MSG_START takes the start position in milliseconds in arg1,
     * and MSG_SEEK takes an Integer position in obj; MSG_UPDATE is only posted from inside this
     * class.
     */
    public static final int MSG_START = 1;
    public static final int MSG_PAUSE = 2;
    public static final int MSG_RESUME = 3;
    public static final int MSG_SEEK = 4;
    public static final int MSG_RELEASE = 5;
    private static final int MSG_UPDATE = 6;

    public Context context;
    public MediaPlayer mediaPlayer;
    public VideoTextureView surfaceView;
    public VideoControlPanel mediaControl;
    public FullscreenListener listener;
    /**
     * Wraps the current SurfaceTexture; null until the texture is available and again after it is
     * destroyed.
     */
    public Surface surface;
    public Handler handler;

    public int playState = STATE_IDLE;
    public Uri mediaUri;
    public Map<String, String> headers;
    /**
     * Resume position from MSG_START's arg1; when above zero the prepared listener seeks there
     * before playback is reported.
     */
    public long startPosition;
    /**
     * Length in milliseconds from the prepared player; while it is 0 the MSG_UPDATE step draws
     * nothing and does not re-post.
     */
    public long duration = 0;
    /**
     * Last buffering percentage reported by the player, read by MSG_UPDATE.
     */
    public int bufferPercent;
    /**
     * Kept on the panel's 0 to 50 scale and divided by 50 for MediaPlayer's gain, so 25 gives 0.5.
     */
    public float volume = 50;
    /**
     * Current playback rate, set by setSpeed and reset to 1 for every new player.
     */
    public float speed = 1;
    /**
     * When false, MSG_UPDATE returns at once without re-posting, so the progress loop stops.
     */
    public boolean progressEnabled = true;

    public final PlayerPanelListener panelListener = new PlayerPanelListener();

    /**
     * The panel's listener; the panel reaches the player through its player field.
     */
    public final class PlayerPanelListener implements VideoControlPanel.PanelListener
    {
        /**
         * Outer view, exposed so the panel can reach the player.
         */
        public final VideoPlayerView player = VideoPlayerView.this;

        @Override
        public void onSpeedSelected(PlaybackSpeed speed)
        {
            // Forwards the panel's choice to the outer setSpeed.
            setSpeed(speed);
        }
    }

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener()
    {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h)
        {
            // The surface is kept even with no player so MSG_START can attach it; a player already
            // past IDLE gets it here, covering a texture that appears after start.
            surface = new Surface(texture);
            if (mediaPlayer != null && playState != STATE_IDLE)
            {
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h)
        {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture)
        {
            // Releasing the Surface and returning true lets the TextureView release the
            // SurfaceTexture itself.
            if (surface != null)
            {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture)
        {
        }
    };

    public final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            duration = mp.getDuration();
            mediaControl.setDuration(duration);
            // Playback starts before any resume seek, so the seek runs on a started player.
            mediaPlayer.start();
            // With a resume position the state stays PREPARING until onSeekComplete, which then
            // clears the loading indicator and starts progress updates.
            if (startPosition > 0)
            {
                mediaControl.showLoading();
                mediaPlayer.seekTo((int) startPosition);
            }
            else
            {
                playState = STATE_PLAYBACK;
                mediaControl.showPlaying();
                handler.removeMessages(MSG_UPDATE);
                handler.sendEmptyMessage(MSG_UPDATE);
            }
        }
    };

    /**
     * Only records the percentage; drawing happens in the MSG_UPDATE step.
     */
    public final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener()
    {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent)
        {
            bufferPercent = percent;
        }
    };

    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            // Playback end tears the player down and returns to IDLE, so playing again needs a new
            // MSG_START.
            if (mediaPlayer != null)
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
            playState = STATE_IDLE;
            mediaControl.reset();
        }
    };

    public final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            // Same teardown as completion; returning true marks the error handled, so MediaPlayer
            // does not also call the completion listener.
            if (mediaPlayer != null)
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
            playState = STATE_IDLE;
            mediaControl.reset();
            return true;
        }
    };

    public final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener()
    {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra)
        {
            switch (what)
            {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mediaControl.showLoading();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // During PREPARING neither branch runs; the prepared or seek-complete callback
                // sets the panel then.
                if (playState == STATE_PLAYBACK)
                {
                    mediaControl.showPlaying();
                    handler.removeMessages(MSG_UPDATE);
                    handler.sendEmptyMessage(MSG_UPDATE);
                }
                else if (playState == STATE_PAUSED)
                {
                    mediaControl.showPaused();
                }
                break;
            }
            // Every info event is reported as handled, including ones the switch ignores.
            return true;
        }
    };

    public final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener()
    {
        @Override
        public void onSeekComplete(MediaPlayer mp)
        {
            // The seek to a resume position ends the preparing; playback runs from there.
            if (playState == STATE_PREPARING)
            {
                playState = STATE_PLAYBACK;
            }
            // Also ends the loading shown by MSG_SEEK once a user seek lands.
            if (playState == STATE_PLAYBACK)
            {
                mediaControl.showPlaying();
                handler.removeMessages(MSG_UPDATE);
                handler.sendEmptyMessage(MSG_UPDATE);
            }
            else if (playState == STATE_PAUSED)
            {
                mediaControl.showPaused();
            }
        }
    };

    public final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener()
    {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h)
        {
            // Zero sizes are ignored so the view keeps its last known video size.
            if (w > 0 && h > 0)
            {
                surfaceView.videoWidth = w;
                surfaceView.videoHeight = h;
                surfaceView.requestLayout();
            }
            if (listener != null)
            {
                PlayerHost host = (PlayerHost) listener;
                // Rotate the screen to match the video's aspect unless the orientation is locked
                if (!host.orientationLocked && w > 0 && h > 0)
                {
                    BaseActivity owner = host.getOwner();
                    // Wider than tall asks for landscape; square or taller asks for portrait, so
                    // 1920x1080 rotates to landscape and 1080x1080 to portrait.
                    if (w > h)
                    {
                        if (owner.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        {
                            owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                        }
                    }
                    else
                    {
                        if (owner.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        {
                            owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                        }
                    }
                }
            }
        }
    };

    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            // Only a permanent loss pauses; transient losses are ignored, and nothing resumes when
            // focus returns.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
            {
                handler.removeMessages(MSG_PAUSE);
                handler.sendEmptyMessage(MSG_PAUSE);
            }
        }
    };

    public VideoPlayerView(BaseActivity activity)
    {
        super(activity);
        this.context = activity;
        setBackgroundColor(Color.BLACK);
        // Keeps the display on while this view is attached.
        setKeepScreenOn(true);

        surfaceView = new VideoTextureView(context);
        surfaceView.setSurfaceTextureListener(surfaceListener);
        // Centered at its own size; its videoWidth and videoHeight are filled in by the video-size
        // listener.
        addView(surfaceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mediaControl = new VideoControlPanel(context);
        mediaControl.setEventListener(panelListener);

        mediaControl.minVolume = 0;
        // The panel's 0 to 50 range matches the divisor of 50 used when the volume is applied.
        mediaControl.maxVolume = 50;
        mediaControl.setVolume((int) volume);

        addView(mediaControl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Running every command on the main looper keeps all state changes on one thread, in the
        // order the messages were sent, whatever thread sends them.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case MSG_START:
                    playState = STATE_PLAYBACK;
                    // Any earlier player is stopped and released first, so only one exists at a
                    // time.
                    if (mediaPlayer != null)
                    {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        duration = 0;
                        mediaControl.reset();
                    }
                    try
                    {
                        mediaPlayer = new MediaPlayer();
                        // A new player runs at normal speed, as the reset panel shows.
                        speed = 1;
                        // Throws for a source that cannot be opened; the catch below handles it.
                        mediaPlayer.setDataSource(context, mediaUri, headers);
                        mediaPlayer.setOnPreparedListener(preparedListener);
                        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                        mediaPlayer.setOnCompletionListener(completionListener);
                        mediaPlayer.setOnErrorListener(errorListener);
                        mediaPlayer.setOnInfoListener(infoListener);
                        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                        // The surface may still be null here; the texture listener attaches it
                        // once the texture exists.
                        mediaPlayer.setSurface(surface);
                        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        manager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        // Volume 50 gives full gain 1.0; volume 0 gives silence and shows the mute
                        // state.
                        float finalVolume = volume / 50;
                        mediaPlayer.setVolume(finalVolume, finalVolume);
                        mediaControl.setMute(volume == 0);
                        mediaPlayer.prepareAsync();
                        // Set after prepareAsync but still safe: the prepared callback comes
                        // through this same main looper, so it cannot run before this message
                        // finishes.
                        startPosition = msg.arg1;
                        // Stays PREPARING until onPrepared, or until onSeekComplete when there is
                        // a resume position.
                        playState = STATE_PREPARING;
                        mediaControl.showLoading();
                    }
                    catch (Exception e)
                    {
                        // The player that failed to open is released, so none is left behind.
                        if (mediaPlayer != null)
                        {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        playState = STATE_IDLE;
                        mediaControl.reset();
                        if (listener != null)
                        {
                            e.toString();
                        }
                    }
                    break;
                case MSG_PAUSE:
                    // Drops queued duplicate pauses, such as repeated focus losses, and stops the
                    // progress loop.
                    handler.removeMessages(MSG_PAUSE);
                    handler.removeMessages(MSG_UPDATE);
                    if (mediaPlayer != null)
                    {
                        mediaPlayer.pause();
                        playState = STATE_PAUSED;
                        mediaControl.showPaused();
                    }
                    break;
                case MSG_RESUME:
                    handler.removeMessages(MSG_RESUME);
                    handler.removeMessages(MSG_UPDATE);
                    // The queued update runs after this case returns, when playState is already
                    // PLAYBACK, so the loop keeps re-posting.
                    handler.sendEmptyMessage(MSG_UPDATE);
                    if (mediaPlayer != null)
                    {
                        mediaPlayer.start();
                        playState = STATE_PLAYBACK;
                        mediaControl.showPlaying();
                    }
                    break;
                case MSG_SEEK:
                    if (mediaPlayer != null)
                    {
                        // obj must be an Integer holding milliseconds, or the cast throws.
                        int position = (Integer) msg.obj;
                        // Loading shows until onSeekComplete restores the playing or paused panel.
                        mediaControl.showLoading();
                        mediaPlayer.seekTo(position);
                    }
                    break;
                case MSG_RELEASE:
                    // With no player this does nothing, including no audio-focus change.
                    if (mediaPlayer != null)
                    {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        playState = STATE_IDLE;
                        handler.removeMessages(MSG_UPDATE);
                        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
                    }
                    break;
                case MSG_UPDATE:
                    if (!progressEnabled)
                    {
                        break;
                    }
                    if (mediaPlayer != null && duration > 0)
                    {
                        // Buffer 40 percent gives minor 0.4; position 30000 of duration 120000
                        // gives major 0.25; fractions outside 0 to 1 are not drawn.
                        float minor = (float) bufferPercent / 100;
                        float major = (float) (mediaPlayer.getCurrentPosition() / (double) duration);
                        if (minor >= 0 && minor <= 1)
                        {
                            mediaControl.progressBar.setMinor(minor);
                        }
                        if (major >= 0 && major <= 1)
                        {
                            mediaControl.progressBar.setMajor(major);
                        }
                        mediaControl.setTime(mediaPlayer.getCurrentPosition());
                        if (listener != null)
                        {
                            mediaPlayer.getCurrentPosition();
                        }
                        // Only PLAYBACK re-posts; in other states the loop ends after this refresh
                        // until prepared, seek complete, buffering end or resume starts it again.
                        if (playState == STATE_PLAYBACK)
                        {
                            handler.sendEmptyMessageDelayed(MSG_UPDATE, 200);
                        }
                    }
                    break;
                }
                return true;
            }
        });
    }

    public void setSpeed(PlaybackSpeed playbackSpeed)
    {
        // PlaybackParams needs API 23, so older systems keep normal speed; with no player there is
        // nothing to apply it to.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }
        if (mediaPlayer == null)
        {
            return;
        }

        // Each branch changes the stored speed and the panel only when the requested rate differs;
        // S125X while at 1 sets 1.25.
        if (playbackSpeed == PlaybackSpeed.S1X && speed != 1)
        {
            speed = 1;
            mediaControl.setSpeed(playbackSpeed);
        }
        else if (playbackSpeed == PlaybackSpeed.S125X && speed != 1.25f)
        {
            speed = 1.25f;
            mediaControl.setSpeed(playbackSpeed);
        }
        else if (playbackSpeed == PlaybackSpeed.S175X && speed != 1.75f)
        {
            speed = 1.75f;
            mediaControl.setSpeed(playbackSpeed);
        }
        else if (playbackSpeed == PlaybackSpeed.S2X && speed != 2)
        {
            speed = 2;
            mediaControl.setSpeed(playbackSpeed);
        }
        else if (playbackSpeed == PlaybackSpeed.S075X && speed != 0.75f)
        {
            speed = 0.75f;
            mediaControl.setSpeed(playbackSpeed);
        }
        else if (playbackSpeed == PlaybackSpeed.S05X && speed != 0.5f)
        {
            speed = 0.5f;
            mediaControl.setSpeed(playbackSpeed);
        }
        // Applied on every call, even when the rate did not change.
        PlaybackParams params = new PlaybackParams();
        params.setSpeed(speed);
        mediaPlayer.setPlaybackParams(params);
        // A non-zero speed also starts a paused player, so a paused one is paused again.
        if (playState == STATE_PAUSED)
        {
            mediaPlayer.pause();
        }
    }

    public long getDuration()
    {
        // Milliseconds; 0 before the first prepare and after MSG_START clears the old player.
        return duration;
    }

    public void setListener(FullscreenListener listener)
    {
        this.listener = listener;
    }

    public void setMediaTitle(String title)
    {
        mediaControl.setVideoTitle(title);
    }

    public void setProgressEnable(boolean enabled)
    {
        // Turning progress back on does not restart the loop; it resumes the next time prepared,
        // seek complete, buffering end or resume posts MSG_UPDATE.
        progressEnabled = enabled;
    }

    public enum PlaybackSpeed
    {
        /**
         * setSpeed maps these in order to 1, 1.25, 1.75, 2, 0.75 and 0.5.
         */
        S1X, S125X, S175X, S2X, S075X, S05X
    }
}
