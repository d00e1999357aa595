/*
 * Wraps an Android MediaPlayer in a frame layout that puts a texture view for any picture under a
 * control panel. Open, pause, resume, seek, stop and progress refresh are numbered messages on a
 * main-looper Handler, so requests from callers and from the panel reach the player on the main
 * thread in queue order. The state field goes from idle to preparing when a source opens, then to
 * playing once prepared or once the start seek completes. It toggles between playing and paused,
 * and returns to idle on completion, error or stop. While playing, message 6 reposts itself every
 * 200 ms to push position and buffer level to the panel and the listener.
 */
package com.base.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

import v2.VideoTextureView;
import video.download.tube.player.browse.blion.R;

public class CLAudioPlayer extends FrameLayout {

    /**
     * Set by the constructor, so the last player built wins, and cleared when that player leaves
     * its window; the static play() and the panel's click and seek handlers all reach the player
     * through this field.
     */
    public static CLAudioPlayer instance;

    /**
     * Callbacks for the host; within this class only onError and onProgressUpdate are called, both
     * from the main-looper handler.
     */
    public interface PlayerListener {
        void onPrepare(CLAudioPlayer player);

        void onError(CLAudioPlayer player, Exception e);

        void onBuffering(CLAudioPlayer player, boolean buffering);

        void onPlaying(CLAudioPlayer player, boolean playing);

        void onProgressUpdate(CLAudioPlayer player, long current, long duration);

        void onCompletion(CLAudioPlayer player);
    }

    public VideoTextureView videoView;
    public PlayerPanel panel;

    /**
     * PlayerPanel compares state against the raw numbers 1, 3 and 4, so these values must not
     * change.
     */
    private static final int MEDIA_IDLE = 1;
    private static final int MEDIA_PREPARING = 2;
    private static final int MEDIA_PLAYING = 3;
    private static final int MEDIA_PAUSED = 4;
    public int state = MEDIA_IDLE;

    public Context context;
    public Handler handler;
    public PlayerListener listener;

    /**
     * Set by play() before message 1 is posted; message 1 opens whatever uri and headers hold when
     * it runs.
     */
    public Uri uri;
    public Map<String, String> headers;
    public long duration = 0;
    /**
     * Start offset in milliseconds, taken from arg1 of message 1; 0 means start from the
     * beginning.
     */
    public long seekOnPrepare;
    /**
     * Percent 0 to 100 from the buffering callback, divided by 100 into the panel's secondary
     * fill.
     */
    public int bufferPercent;

    public String mediaTitle;
    public Surface surface;
    public MediaPlayer mediaPlayer;

    /**
     * When false, message 6 returns at once without reposting, so the progress loop ends until
     * something sends message 6 again.
     */
    public boolean progressEnabled = true;

    /**
     * Has no methods; the panel's click and seek handlers act only once a non-null listener is
     * set, and this object is that listener.
     */
    private final PlayerPanel.PanelListener panelListener = new PlayerPanel.PanelListener() {
    };

    /**
     * The Surface is kept in a field because the texture can become ready before or after a source
     * opens: message 1 hands over whatever surface exists, and this callback attaches a later one
     * to a player that is already open.
     */
    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int i, int i1) {
            surface = new Surface(surfaceTexture);
            if (mediaPlayer != null && state != MEDIA_IDLE) {
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    public final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // getDuration is in milliseconds and is the divisor for the progress fraction in
            // message 6, which skips updates while it is 0.
            duration = mp.getDuration();
            panel.setDuration(duration);
            mediaPlayer.start();
            // With a start offset the state stays PREPARING here; onSeekComplete promotes it and
            // starts the progress loop.
            if (seekOnPrepare > 0) {
                mediaPlayer.seekTo((int) seekOnPrepare);
            } else {
                state = MEDIA_PLAYING;
                panel.playButton.setImageResource(R.mipmap.player_pause);
                // Pending 6 messages are dropped first so only one progress chain runs, rather
                // than two each reposting every 200 ms.
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            }
        }
    };

    public final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The progress loop ends by itself here, because message 6 stops reposting once
            // mediaPlayer is null.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
            state = MEDIA_IDLE;
            panel.reset();
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener.
     */
    public final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
            state = MEDIA_IDLE;
            panel.reset();
            return true;
        }
    };

    public final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only the end of buffering is handled: it restores the button image for the current
            // state and restarts the progress loop when playing.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (state == MEDIA_PLAYING) {
                        panel.playButton.setImageResource(R.mipmap.player_pause);
                        handler.removeMessages(6);
                        handler.sendEmptyMessage(6);
                    } else if (state == MEDIA_PAUSED) {
                        panel.playButton.setImageResource(R.mipmap.player_play);
                    }
                    break;
            }
            return true;
        }
    };

    public final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // The seek to the start offset ends the preparing; playback runs from there.
            if (state == MEDIA_PREPARING) {
                state = MEDIA_PLAYING;
            }
            if (state == MEDIA_PLAYING) {
                panel.playButton.setImageResource(R.mipmap.player_pause);
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            } else if (state == MEDIA_PAUSED) {
                panel.playButton.setImageResource(R.mipmap.player_play);
            }
        }
    };

    public final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // MediaPlayer reports 0 by 0 when there is no picture or the size is unknown, and this
            // check keeps the view's last size then.
            if (width > 0 && height > 0) {
                videoView.videoWidth = width;
                videoView.videoHeight = height;
                videoView.requestLayout();
            }
        }
    };

    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only permanent loss pauses, through message 2; transient loss and regaining focus
            // are ignored, so playback never resumes by itself here.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                handler.removeMessages(2);
                handler.sendEmptyMessage(2);
            }
        }
    };

    // Messages: 1 open and prepare, 2 pause, 3 resume, 4 seek, 5 stop, 6 progress update
    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // In both branches below this value is replaced: by preparing on success or by
                // idle on failure.
                state = MEDIA_PLAYING;
                // Any current player is stopped and released first, so a new source replaces the
                // old one instead of playing alongside it.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    duration = 0;
                    panel.reset();
                }
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(context, uri, headers);
                    mediaPlayer.setOnPreparedListener(preparedListener);
                    mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                    mediaPlayer.setOnCompletionListener(completionListener);
                    mediaPlayer.setOnErrorListener(errorListener);
                    mediaPlayer.setOnInfoListener(infoListener);
                    mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                    mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                    // The surface may still be null here; the surface listener attaches it later
                    // if the texture becomes ready after opening.
                    mediaPlayer.setSurface(surface);
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    mediaPlayer.prepareAsync();
                    // Storing the offset after prepareAsync still works, because onPrepared comes
                    // back as a later callback on this same looper, after this message has
                    // finished.
                    seekOnPrepare = msg.arg1;
                    state = MEDIA_PREPARING;
                } catch (Exception e) {
                    // The player that failed to open is released, so none is left behind.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    state = MEDIA_IDLE;
                    panel.reset();
                    if (listener != null) {
                        listener.onError(CLAudioPlayer.this, e);
                    }
                }
            } else if (msg.what == 2) {
                handler.removeMessages(2);
                // Removing pending 6 messages ends the progress loop, so the shown time stays at
                // the paused position.
                handler.removeMessages(6);
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    state = MEDIA_PAUSED;
                    panel.playButton.setImageResource(R.mipmap.player_play);
                }
            } else if (msg.what == 3) {
                handler.removeMessages(3);
                handler.removeMessages(6);
                // Message 6 is queued before start() but runs only after this message returns,
                // when state is already playing, so it keeps reposting.
                handler.sendEmptyMessage(6);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    state = MEDIA_PLAYING;
                    panel.playButton.setImageResource(R.mipmap.player_pause);
                }
            } else if (msg.what == 4) {
                if (mediaPlayer != null) {
                    // obj carries an Integer in milliseconds from the panel's seek; the
                    // seek-complete listener then restarts the progress loop.
                    int time = (int) msg.obj;
                    mediaPlayer.seekTo(time);
                }
            } else if (msg.what == 5) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    state = MEDIA_IDLE;
                    handler.removeMessages(6);
                    ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
                }
            } else if (msg.what == 6) {
                if (!progressEnabled) {
                    return true;
                }
                // The duration check avoids dividing by zero; for example, position 45000 of
                // 180000 gives a major fraction of 0.25, and bufferPercent 60 gives a minor
                // fraction of 0.6.
                if (mediaPlayer != null && duration > 0) {
                    panel.setProgress(bufferPercent / 100.0f, (float) (mediaPlayer.getCurrentPosition() / (double) duration));
                    panel.setTime(mediaPlayer.getCurrentPosition());
                    if (listener != null) {
                        listener.onProgressUpdate(CLAudioPlayer.this, mediaPlayer.getCurrentPosition(), duration);
                    }
                    // Only the playing state reposts, so pausing, preparing or stopping ends the
                    // loop after one last update.
                    if (state == MEDIA_PLAYING) {
                        handler.sendEmptyMessageDelayed(6, 200);
                    }
                }
            }
            return true;
        }
    };

    public CLAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(0xFF000000);
        setKeepScreenOn(true);
        videoView = new VideoTextureView(this.context);
        videoView.setSurfaceTextureListener(surfaceListener);
        // The texture view is added before the panel, so the panel is drawn over the picture.
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        panel = new PlayerPanel(this.context);
        panel.setEventListener(panelListener);
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Bound to the main looper, so messages run on the UI thread whichever thread posts them.
        handler = new Handler(Looper.getMainLooper(), handlerCallback);
        CLAudioPlayer.instance = this;
    }

    /**
     * The screen that held this player is gone: its MediaPlayer is released and the static
     * reference dropped, so neither keeps playing nor keeps the screen alive.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the queue before the direct stop call keeps a queued open or progress update
        // from running after detach.
        handler.removeCallbacksAndMessages(null);
        handlerCallback.handleMessage(handler.obtainMessage(5));
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Does nothing until a player has been built. It posts message 1 with a start offset of 0 and
     * first drops any open still queued, so only the latest URL is opened.
     */
    public static void play(String title, String urlString) {
        if (CLAudioPlayer.instance != null) {
            CLAudioPlayer.instance.setVisibility(VISIBLE);
            CLAudioPlayer.instance.setMediaTitle(title);
            CLAudioPlayer player = CLAudioPlayer.instance;
            Uri uri = Uri.parse(urlString);
            if (uri != null) {
                player.uri = uri;
                player.headers = null;
                player.handler.removeMessages(1);
                player.handler.obtainMessage(1, 0, 0).sendToTarget();
            }
        }
    }

    /**
     * Returns null when there is no player, when it is not visible, or when its title is null or
     * empty.
     */
    public static String getPlayingTitle() {
        if (instance != null && instance.getVisibility() == View.VISIBLE) {
            String tempTitle = instance.getMediaTitle();
            if (!TextUtils.isEmpty(tempTitle)) {
                return tempTitle;
            }
        }
        return null;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setProgressEnable(boolean progressEnable) {
        this.progressEnabled = progressEnable;
    }

    public void setMediaTitle(String title) {
        this.mediaTitle = title;
        panel.setVideoTitle(title);
    }

    public long getDuration() {
        return duration;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }
}
