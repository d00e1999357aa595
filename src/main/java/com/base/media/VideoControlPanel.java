/*
 * A full-screen overlay for a video player that shows the title, play state, elapsed and total
 * time, a progress bar, mute and speed controls, and turns touch drags into brightness, volume or
 * seek gestures. Each button click and progress-bar seek is sent as a handler message or a direct
 * call to the VideoPlayerView found through the PanelListener, which is expected to be a
 * PlayerPanelListener. The player calls back into showLoading, showPlaying, showPaused, setTime,
 * setDuration, setVolume and setMute to keep the overlay in step. A shared Handler runs
 * HideControlsTask 4000 ms after playback or interaction, and most paths cancel or re-post it so
 * the bars hide only while playing and idle.
 */
package com.base.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.BaseActivity;
import com.base.common.FileUtils;
import com.base.media.VideoPlayerView.PlaybackSpeed;
import com.base.media.VideoPlayerView.PlayerPanelListener;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyPlayer;

/**
 * The overlay is created only from code with a Context that must be a BaseActivity, because the
 * constructor casts it. It has no XML attribute constructor.
 */
public class VideoControlPanel extends FrameLayout {
    /**
     * One listener serves every button and the speed picker. It tells them apart by comparing view
     * identity, and does nothing until setEventListener has supplied a listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            if (VideoControlPanel.this.eventListener != null) {
                if (v == VideoControlPanel.this.btnBack) {
                    // The player's listener is cast to PlayerHost so Back can finish the owning
                    // activity. A null host makes Back do nothing.
                    final AcyPlayer.PlayerHost host = (AcyPlayer.PlayerHost) ((PlayerPanelListener) VideoControlPanel.this.eventListener).player.listener;
                    if (host != null) {
                        host.owner.finish();
                    }
                } else if (v == VideoControlPanel.this.btnPlay) {
                    final VideoPlayerView player = ((PlayerPanelListener) VideoControlPanel.this.eventListener).player;
                    final int state = player.playState;
                    // Tapping while idle starts playback only if a media URI has been set. In the
                    // other states a MediaPlayer must exist, and only the playing and paused
                    // states react, so taps while preparing are ignored.
                    if (state == VideoPlayerView.STATE_IDLE) {
                        if (player.mediaUri != null) {
                            // Removing any pending message of the same kind first keeps rapid taps
                            // from queueing duplicate start, pause or resume requests.
                            player.handler.removeMessages(VideoPlayerView.MSG_START);
                            player.handler.sendEmptyMessage(VideoPlayerView.MSG_START);
                        }
                    } else if (player.mediaPlayer != null) {
                        if (state == VideoPlayerView.STATE_PLAYBACK) {
                            player.handler.removeMessages(VideoPlayerView.MSG_PAUSE);
                            player.handler.sendEmptyMessage(VideoPlayerView.MSG_PAUSE);
                        } else if (state == VideoPlayerView.STATE_PAUSED) {
                            player.handler.removeMessages(VideoPlayerView.MSG_RESUME);
                            player.handler.sendEmptyMessage(VideoPlayerView.MSG_RESUME);
                        }
                    }
                } else if (v == VideoControlPanel.this.btnScreenChange) {
                    final AcyPlayer.PlayerHost host = (AcyPlayer.PlayerHost) ((PlayerPanelListener) VideoControlPanel.this.eventListener).player.listener;
                    if (host != null) {
                        // This flag is set before the orientation request is made, so the host can
                        // tell this rotation came from the button rather than the sensor.
                        host.orientationLocked = true;
                        final BaseActivity owner = host.owner;
                        // toggle between portrait (12) and landscape (11)
                        if (owner.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                        } else {
                            owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                        }
                    }
                } else if (v == VideoControlPanel.this.btnMute) {
                    final VideoPlayerView player = ((PlayerPanelListener) VideoControlPanel.this.eventListener).player;
                    if (player.mediaPlayer != null) {
                        // Mute is judged from the player's volume, not the button image. Unmuting
                        // restores a fixed level of 30, which is sent to MediaPlayer as 30 / 50 =
                        // 0.6, the same scale the volume drag uses.
                        if (player.volume == 0.0f) {
                            player.mediaControl.setMute(false);
                            player.volume = 30.0f;
                            player.mediaControl.setVolume(30);
                            player.mediaPlayer.setVolume(0.6f, 0.6f);
                        } else {
                            player.mediaControl.setMute(true);
                            player.volume = 0.0f;
                            player.mediaControl.setVolume(0);
                            player.mediaPlayer.setVolume(0.0f, 0.0f);
                        }
                    }
                } else if (v == VideoControlPanel.this.btnSpeed) {
                    // All pending callbacks are cleared, including the hide task, so the controls
                    // stay on screen while the speed picker is open.
                    VideoControlPanel.this.handler.removeCallbacksAndMessages(null);
                    VideoControlPanel.this.speedContainer.setVisibility(View.VISIBLE);
                } else if (v == VideoControlPanel.this.speedContainer) {
                    // A tap on the picker's background closes it without changing speed. Each
                    // speed button below reports its choice and then closes the picker the same
                    // way.
                    VideoControlPanel.this.hideSpeedPanel();
                } else if (v == VideoControlPanel.this.btnSpeed05X) {
                    ((PlayerPanelListener) VideoControlPanel.this.eventListener).onSpeedSelected(VideoPlayerView.PlaybackSpeed.S05X);
                    VideoControlPanel.this.hideSpeedPanel();
                } else if (v == VideoControlPanel.this.btnSpeed075X) {
                    ((PlayerPanelListener) VideoControlPanel.this.eventListener).onSpeedSelected(VideoPlayerView.PlaybackSpeed.S075X);
                    VideoControlPanel.this.hideSpeedPanel();
                } else if (v == VideoControlPanel.this.btnSpeed1X) {
                    ((PlayerPanelListener) VideoControlPanel.this.eventListener).onSpeedSelected(VideoPlayerView.PlaybackSpeed.S1X);
                    VideoControlPanel.this.hideSpeedPanel();
                } else if (v == VideoControlPanel.this.btnSpeed125X) {
                    ((PlayerPanelListener) VideoControlPanel.this.eventListener).onSpeedSelected(VideoPlayerView.PlaybackSpeed.S125X);
                    VideoControlPanel.this.hideSpeedPanel();
                } else if (v == VideoControlPanel.this.btnSpeed175X) {
                    ((PlayerPanelListener) VideoControlPanel.this.eventListener).onSpeedSelected(VideoPlayerView.PlaybackSpeed.S175X);
                    VideoControlPanel.this.hideSpeedPanel();
                } else if (v == VideoControlPanel.this.btnSpeed2X) {
                    ((PlayerPanelListener) VideoControlPanel.this.eventListener).onSpeedSelected(VideoPlayerView.PlaybackSpeed.S2X);
                    VideoControlPanel.this.hideSpeedPanel();
                }
            }
        }
    };
    public BaseActivity activity;
    public View headBar;
    public View btnBack;
    public TextView tvTitle;
    public ImageView btnPlay;
    public ImageView btnScreenChange;
    public View loadingView;
    public TextView tvTimeLeft;
    public TextView tvTimeRight;
    public View bottomBar;
    public ImageView btnMute;
    public VideoProgress progressBar;
    public TextView btnSpeed;
    public View lightAudioContainer;
    public View lightAudioIcon;
    public VideoIndicator lightAudioProgress;
    public TextView tvTouchSeek;
    public View speedContainer;
    public TextView btnSpeed05X;
    public TextView btnSpeed075X;
    public TextView btnSpeed1X;
    public TextView btnSpeed125X;
    public TextView btnSpeed175X;
    public TextView btnSpeed2X;
    /**
     * Twice the system touch slop, in pixels. It is both the distance a drag must cover before a
     * gesture starts and the unit for scaling brightness, volume and seek changes.
     */
    public int touchSlop;
    /**
     * The speed currently highlighted. It stays null until the constructor's first setSpeed call,
     * so that call always applies.
     */
    public PlaybackSpeed speed;
    /**
     * Last volume pushed by the player through setVolume. A vertical drag starts from it.
     */
    public int volume;
    public PanelListener eventListener;
    /**
     * Touch anchor. It is reset when a gesture is chosen, so later moves are measured from where
     * the gesture began, not from the first touch.
     */
    public float downX;
    public float downY;
    /**
     * Range that volume drags are clamped to, also used to turn a level into a progress fraction.
     */
    public int maxVolume;
    public int minVolume;
    /**
     * Brightness from 0 to 1 captured when a brightness drag begins. The drag adds to it.
     */
    public float brightness;
    public int startVolume;
    // 0 none, 1 brightness, 2 volume, 3 seek
    public int gestureMode;
    /**
     * True once a drag has passed touchSlop. While set, ACTION_UP does not toggle the controls.
     */
    public boolean scrolling;
    /**
     * Playback position and length in milliseconds, read when a horizontal drag begins. A
     * horizontal seek works only when both are above zero.
     */
    public long position;
    public long duration;
    /**
     * Position in milliseconds that a horizontal drag currently points at. It is sent to the
     * player on release.
     */
    public long seekTarget;
    /**
     * True after reset or showPaused. While true, closing the speed picker does not re-arm the
     * auto-hide timer, and neither does tapping the controls back into view.
     */
    public boolean paused;
    /**
     * Set when a horizontal drag could not become a seek, for example while loading. Later moves
     * are then ignored until the finger lifts.
     */
    public boolean seeking;
    /**
     * Whether the head bar, bottom bar and centre buttons are showing. Tap toggles and
     * HideControlsTask keep it in step with those views.
     */
    public boolean controlsVisible = true;
    /**
     * Runs only on this overlay's own posts, mainly hideTask. It is emptied on reset and on detach
     * so no hide runs against a dead view.
     */
    public final Handler handler = new Handler();
    public final HideControlsTask hideTask = new HideControlsTask();
    /**
     * Relays progress-bar drags to the player. It keeps the controls visible during a drag and
     * re-arms the timer after each seek step.
     */
    private final VideoProgress.ProgressListener progressListener = new VideoProgress.ProgressListener() {
        @Override
        public final void onSeekStart() {
        }

        @Override
        public final void onSeek(final float position) {
            // Every seek step pushes the auto-hide back a full 4000 ms, so the bars stay while the
            // user scrubs.
            VideoControlPanel.this.handler.removeCallbacks(VideoControlPanel.this.hideTask);
            VideoControlPanel.this.handler.postDelayed(VideoControlPanel.this.hideTask, 4000L);
            if (VideoControlPanel.this.eventListener != null) {
                final VideoPlayerView player = ((PlayerPanelListener) VideoControlPanel.this.eventListener).player;
                if (player.mediaPlayer != null) {
                    // The bar reports a fraction from 0 to 1. For example, 0.25 of a 200000 ms
                    // video gives a target of 50000 ms.
                    final int target = (int) (player.duration * position);
                    player.mediaControl.showLoading();
                    // message 4 asks the player to seek to the given position
                    player.handler.removeMessages(VideoPlayerView.MSG_SEEK);
                    player.handler.obtainMessage(VideoPlayerView.MSG_SEEK, Integer.valueOf(target)).sendToTarget();
                }
            }
        }

        @Override
        public final void onSeekEnd() {
            // Ending a drag only cancels the hide. The timer is armed again by the next seek step
            // or by showPlaying.
            VideoControlPanel.this.handler.removeCallbacks(VideoControlPanel.this.hideTask);
        }
    };

    public VideoControlPanel(final Context context) {
        super(context);
        // The inflated layout must contain every id looked up below. A missing one leaves its
        // field null, and the listener calls that follow would throw.
        LayoutInflater.from(this.activity = (BaseActivity) context).inflate(R.layout.video_player_panel, this);
        this.headBar = this.findViewById(R.id.head_bar);
        this.btnBack = this.findViewById(R.id.btn_back);
        this.tvTitle = (TextView) this.findViewById(R.id.tv_title);
        this.btnPlay = (ImageView) this.findViewById(R.id.btn_play);
        this.btnScreenChange = (ImageView) this.findViewById(R.id.btn_screen_change);
        this.loadingView = this.findViewById(R.id.v_wait);
        this.tvTimeLeft = (TextView) this.findViewById(R.id.tv_time_left);
        this.tvTimeRight = (TextView) this.findViewById(R.id.tv_time_right);
        this.bottomBar = this.findViewById(R.id.bottom_bar);
        this.btnMute = (ImageView) this.findViewById(R.id.btn_mute);
        this.progressBar = (VideoProgress) this.findViewById(R.id.v_progress);
        this.btnSpeed = (TextView) this.findViewById(R.id.btn_speed);
        this.lightAudioContainer = this.findViewById(R.id.container_light_audio);
        this.lightAudioIcon = this.findViewById(R.id.v_light_audio_icon);
        this.lightAudioProgress = (VideoIndicator) this.findViewById(R.id.v_light_audio_progress);
        this.lightAudioContainer.setVisibility(View.GONE);
        (this.tvTouchSeek = (TextView) this.findViewById(R.id.tv_touch_seek)).setVisibility(View.GONE);
        this.speedContainer = this.findViewById(R.id.container_speed);
        this.btnSpeed05X = (TextView) this.findViewById(R.id.btn_speed_05X);
        this.btnSpeed075X = (TextView) this.findViewById(R.id.btn_speed_075X);
        this.btnSpeed1X = (TextView) this.findViewById(R.id.btn_speed_1X);
        this.btnSpeed125X = (TextView) this.findViewById(R.id.btn_speed_125X);
        this.btnSpeed175X = (TextView) this.findViewById(R.id.btn_speed_175X);
        this.btnSpeed2X = (TextView) this.findViewById(R.id.btn_speed_2X);
        this.btnBack.setOnClickListener(this.clickListener);
        this.btnPlay.setOnClickListener(this.clickListener);
        this.btnScreenChange.setOnClickListener(this.clickListener);
        this.btnMute.setOnClickListener(this.clickListener);
        this.btnSpeed.setOnClickListener(this.clickListener);
        this.progressBar.setEventListener(this.progressListener);
        this.speedContainer.setOnClickListener(this.clickListener);
        this.btnSpeed05X.setOnClickListener(this.clickListener);
        this.btnSpeed075X.setOnClickListener(this.clickListener);
        this.btnSpeed1X.setOnClickListener(this.clickListener);
        this.btnSpeed125X.setOnClickListener(this.clickListener);
        this.btnSpeed175X.setOnClickListener(this.clickListener);
        this.btnSpeed2X.setOnClickListener(this.clickListener);
        // Sets the initial 1X highlight and label. This runs while speed is still null, so
        // setSpeed's early return cannot skip it.
        this.setSpeed(PlaybackSpeed.S1X);
        // Hides the picker and, because paused starts false, also posts the first 4000 ms
        // auto-hide.
        this.hideSpeedPanel();
        // The slop is doubled so small finger wobble during a tap is not taken for a drag.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        // Below Android M the speed button is hidden. The right time label gets a 22 dp right
        // margin instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.btnSpeed.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) this.tvTimeRight.getLayoutParams()).rightMargin = FileUtils.dpToPx(22);
        }
    }

    /**
     * Formats milliseconds as m:ss-style text with minutes always two digits and hours added only
     * when non-zero. For example, 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String formatTime(final int time) {
        final StringBuffer sb = new StringBuffer();
        // Hours are not wrapped, so a length of 100 hours prints as 100 followed by the minutes
        // and seconds.
        final int hours = time / 3600000;
        if (hours > 0) {
            sb.append(hours);
            sb.append(':');
        }
        // The remainder after whole hours, in minutes. For 3725000 ms, 125000 ms is left, which
        // gives 2.
        final int minutes = time % 3600000 / 60000;
        if (minutes < 10) {
            sb.append(0);
            sb.append(minutes);
            sb.append(':');
        } else {
            sb.append(minutes);
            sb.append(':');
        }
        // The remainder after whole minutes, in seconds. For 3725000 ms, 5000 ms is left, which
        // gives 5.
        final int second = time % 60000 / 1000;
        if (second < 10) {
            sb.append(0);
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * Closes the speed picker. When playing, it also restarts the 4000 ms hide that opening the
     * picker cancelled.
     */
    public final void hideSpeedPanel() {
        if (!this.paused) {
            this.handler.postDelayed(this.hideTask, 4000L);
        }
        this.speedContainer.setVisibility(View.GONE);
    }

    /**
     * While loading, the play button is hidden so the spinner replaces it. showPaused, showPlaying
     * and reset hide the spinner again.
     */
    public final void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.btnPlay.setVisibility(View.GONE);
    }

    /**
     * Returns the overlay to its stopped look, with everything visible, zeroed progress and times,
     * and 1X speed. It also cancels any pending hide.
     */
    public final void reset() {
        this.loadingView.setVisibility(View.GONE);
        this.headBar.setVisibility(View.VISIBLE);
        this.bottomBar.setVisibility(View.VISIBLE);
        this.btnPlay.setVisibility(View.VISIBLE);
        this.btnScreenChange.setVisibility(View.VISIBLE);
        this.btnPlay.setImageResource(R.mipmap.player_play);
        this.speedContainer.setVisibility(View.GONE);
        this.setSpeed(PlaybackSpeed.S1X);
        this.progressBar.setMajor(0.0f);
        this.progressBar.setMinor(0.0f);
        this.tvTimeLeft.setText("00:00");
        this.tvTimeRight.setText("00:00");
        // Marking paused keeps the timer from re-arming until showPlaying is called.
        this.paused = true;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Elapsed time label. The long is narrowed to int before formatting, so values above
     * Integer.MAX_VALUE milliseconds wrap.
     */
    public final void setTime(final long time) {
        this.tvTimeLeft.setText(formatTime((int) time));
    }

    public final void setDuration(final long duration) {
        this.tvTimeRight.setText(formatTime((int) duration));
    }

    /**
     * Shows the play icon and cancels the auto-hide, so the controls stay up while paused. The
     * button is shown only if the bars are currently visible.
     */
    public final void showPaused() {
        this.paused = true;
        this.loadingView.setVisibility(View.GONE);
        this.btnPlay.setImageResource(R.mipmap.player_play);
        if (this.controlsVisible) {
            this.btnPlay.setVisibility(View.VISIBLE);
        }
        this.handler.removeCallbacks(this.hideTask);
    }

    /**
     * Shows the pause icon. The hide timer is re-armed only when the bars are visible, because
     * hidden bars need no timer.
     */
    public final void showPlaying() {
        this.paused = false;
        this.loadingView.setVisibility(View.GONE);
        this.btnPlay.setImageResource(R.mipmap.player_pause);
        if (this.controlsVisible) {
            this.btnPlay.setVisibility(View.VISIBLE);
            this.handler.removeCallbacks(this.hideTask);
            this.handler.postDelayed(this.hideTask, 4000L);
        }
    }

    /**
     * Detaching drops every pending callback, so HideControlsTask cannot touch views after the
     * overlay leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Always consumes the event, so the overlay receives the whole touch sequence. It runs three
     * phases: record the anchor on down, on move either continue the active gesture or decide
     * which gesture begins, and on up or cancel finish that gesture or toggle the controls.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            default:
                return true;
            case MotionEvent.ACTION_DOWN: {
                this.downX = event.getX();
                this.downY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // A horizontal drag that could not seek swallows all further moves, so it cannot
                // turn into a brightness or volume drag.
                if (this.seeking) {
                    return true;
                }
                if (this.scrolling) {
                    if (this.gestureMode == 1) {
                        final float deltaY = event.getY() - this.downY;
                        if (deltaY < 0.0f || deltaY > 0.0f) {
                            // Brightness moves 0.05 per touchSlop of vertical travel, and dragging
                            // up raises it. With a slop of 32 px, dragging 160 px up adds 0.25 to
                            // the starting value, and the result is clamped to 0–1.
                            float v = -deltaY / this.touchSlop * 0.05f + this.brightness;
                            if (v < 0.0f) {
                                v = 0.0f;
                            } else if (v > 1.0f) {
                                v = 1.0f;
                            }
                            this.lightAudioProgress.setProgress(v);
                            final Activity activity = this.activity;
                            // After the clamp, this range check always passes. The window
                            // attribute then overrides screen brightness only for this activity.
                            if (v >= 0.0f && v <= 1.0f) {
                                try {
                                    final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                                    lp.screenBrightness = v;
                                    activity.getWindow().setAttributes(lp);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    } else if (this.gestureMode == 2) {
                        final float deltaY = event.getY() - this.downY;
                        if (deltaY < 0.0f || deltaY > 0.0f) {
                            // Volume changes by one whole step per touchSlop of upward travel. The
                            // int cast truncates toward zero, so 96 px up with a 32 px slop adds
                            // 3, and 20 px adds nothing.
                            int newVolume = this.startVolume + (int) (-deltaY / this.touchSlop);
                            if (newVolume < this.minVolume) {
                                newVolume = this.minVolume;
                            } else if (newVolume > this.maxVolume) {
                                newVolume = this.maxVolume;
                            }
                            // The indicator shows where the level sits inside the min–max range.
                            this.lightAudioProgress.setProgress((newVolume - this.minVolume) / (float) (this.maxVolume - this.minVolume));
                            if (this.eventListener != null) {
                                final VideoPlayerView player = ((PlayerPanelListener) this.eventListener).player;
                                if (player.mediaPlayer != null) {
                                    player.volume = newVolume;
                                    player.mediaControl.setVolume(newVolume);
                                    // The player's level is mapped to MediaPlayer's gain by
                                    // dividing by 50, so a level of 50 is full gain. Reaching zero
                                    // also switches the mute icon on.
                                    final float level = player.volume / 50.0f;
                                    player.mediaPlayer.setVolume(level, level);
                                    if (player.volume == 0.0f) {
                                        player.mediaControl.setMute(true);
                                    } else {
                                        player.mediaControl.setMute(false);
                                    }
                                }
                            }
                        }
                    } else if (this.gestureMode == 3) {
                        final float deltaX = event.getX() - this.downX;
                        if (deltaX < 0.0f || deltaX > 0.0f) {
                            // Each touchSlop / 12 pixels of horizontal travel moves one second.
                            // With a 24 px slop, a 100 px drag right adds 50000 ms, and the target
                            // is clamped to 0 and the duration.
                            this.seekTarget = this.position + (long) (deltaX / (this.touchSlop / 12.0f) * 1000.0f);
                            if (this.seekTarget < 0L) {
                                this.seekTarget = 0L;
                            } else if (this.seekTarget > this.duration) {
                                this.seekTarget = this.duration;
                            }
                            this.tvTouchSeek.setText(formatTime((int) this.seekTarget) + " / " + formatTime((int) this.duration));
                        }
                    }
                    return true;
                }
                // No gesture is active yet. The gesture is chosen once either axis passes
                // touchSlop, and horizontal wins when both do.
                final float deltaX2 = event.getX() - this.downX;
                final float deltaY2 = event.getY() - this.downY;
                if (Math.abs(deltaX2) >= this.touchSlop || Math.abs(deltaY2) >= this.touchSlop) {
                    this.scrolling = true;
                    if (Math.abs(deltaX2) >= this.touchSlop) {
                        // Seeking is offered only when a player exists and nothing is loading. The
                        // position and duration are read through the player's mediaControl panel,
                        // and the check below reads this panel's own fields.
                        if (this.eventListener != null && this.loadingView.getVisibility() == View.GONE) {
                            final VideoPlayerView player = ((PlayerPanelListener) this.eventListener).player;
                            final MediaPlayer mediaPlayer = player.mediaPlayer;
                            if (mediaPlayer != null) {
                                final VideoControlPanel panel = player.mediaControl;
                                final long current = mediaPlayer.getCurrentPosition();
                                final long total = player.mediaPlayer.getDuration();
                                panel.position = current;
                                panel.duration = total;
                            } else {
                                final VideoControlPanel panel = player.mediaControl;
                                panel.position = 0L;
                                panel.duration = 0L;
                            }
                            // An unknown or zero length, or a position still at zero, blocks
                            // seeking. The drag then falls through to set seeking, and later moves
                            // are ignored.
                            if (this.position > 0L && this.duration > 0L) {
                                this.gestureMode = 3;
                                this.tvTouchSeek.setVisibility(View.VISIBLE);
                                this.tvTouchSeek.setText(formatTime((int) this.position) + " / " + formatTime((int) this.duration));
                                this.btnPlay.setVisibility(View.GONE);
                                // Only the horizontal anchor is reset here, because the seek math
                                // uses deltaX alone.
                                this.downX = event.getX();
                                return true;
                            }
                        }
                        this.seeking = true;
                    } else {
                        // A vertical drag picks its gesture by where the finger first landed. The
                        // left half controls brightness and the right half controls volume.
                        this.btnPlay.setVisibility(View.GONE);
                        if (this.downX < this.getWidth() / 2.0f) {
                            this.gestureMode = 1;
                            this.lightAudioContainer.setVisibility(View.VISIBLE);
                            this.lightAudioIcon.setBackgroundResource(R.mipmap.player_light);
                            // -2 marks "no window override". The window's -1, which means it
                            // follows the system setting, is folded into it, and so is a failure
                            // reading the window.
                            float brightness = -2.0f;
                            try {
                                brightness = this.activity.getWindow().getAttributes().screenBrightness;
                                if (brightness == -1.0f) {
                                    brightness = -2.0f;
                                }
                            } catch (Exception ex2) {
                            }
                            this.brightness = brightness;
                            // no window override: fall back to the system brightness
                            if (this.brightness == -2.0f) {
                                final ContentResolver resolver = this.activity.getContentResolver();
                                int system = 0;
                                try {
                                    system = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
                                } catch (Exception ex3) {
                                }
                                // The system setting is on a 0–255 scale. For example, 128 becomes
                                // about 0.5, and a failed read leaves 0.
                                this.brightness = system / 255.0f;
                            }
                            this.lightAudioProgress.setProgress(this.brightness);
                        } else {
                            this.gestureMode = 2;
                            this.lightAudioContainer.setVisibility(View.VISIBLE);
                            this.lightAudioIcon.setBackgroundResource(R.mipmap.player_no_mute);
                            // The drag is based on the last volume pushed by the player, not on a
                            // fresh read.
                            this.startVolume = this.volume;
                            this.lightAudioProgress.setProgress(this.startVolume / (float) (this.maxVolume - this.minVolume));
                        }
                    }
                    // Resets both anchors so the chosen gesture starts from zero travel rather
                    // than jumping by the slop distance.
                    this.downX = event.getX();
                    this.downY = event.getY();
                    return true;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only a real tap toggles the controls. A drag release or a cancel leaves them as
                // they are.
                if (event.getAction() == MotionEvent.ACTION_UP && !this.scrolling) {
                    if (this.controlsVisible) {
                        this.controlsVisible = false;
                        this.headBar.setVisibility(View.GONE);
                        this.bottomBar.setVisibility(View.GONE);
                        this.btnPlay.setVisibility(View.GONE);
                        this.btnScreenChange.setVisibility(View.GONE);
                        this.handler.removeCallbacks(this.hideTask);
                    } else {
                        this.controlsVisible = true;
                        this.headBar.setVisibility(View.VISIBLE);
                        this.bottomBar.setVisibility(View.VISIBLE);
                        this.btnPlay.setVisibility(View.VISIBLE);
                        this.btnScreenChange.setVisibility(View.VISIBLE);
                        // While loading, the play button stays hidden even as the bars return. The
                        // auto-hide is armed only when playing and not loading.
                        if (this.loadingView.getVisibility() == View.VISIBLE) {
                            this.btnPlay.setVisibility(View.GONE);
                        }
                        this.handler.removeCallbacks(this.hideTask);
                        if (!this.paused && this.loadingView.getVisibility() != View.VISIBLE) {
                            this.handler.postDelayed(this.hideTask, 4000L);
                        }
                    }
                }
                // Brightness and volume popups close on release. The play button, which the drag
                // hid, comes back if the bars are showing.
                if (this.gestureMode == 1 || this.gestureMode == 2) {
                    this.lightAudioContainer.setVisibility(View.GONE);
                    if (this.controlsVisible) {
                        this.btnPlay.setVisibility(View.VISIBLE);
                    }
                } else if (this.gestureMode == 3) {
                    // A horizontal seek is applied only on release, and intermediate moves just
                    // update the label. If there is no MediaPlayer, the target is dropped.
                    this.tvTouchSeek.setVisibility(View.GONE);
                    if (this.eventListener != null) {
                        final long target = this.seekTarget;
                        final VideoPlayerView player = ((PlayerPanelListener) this.eventListener).player;
                        if (player.mediaPlayer != null) {
                            player.mediaControl.showLoading();
                            player.handler.removeMessages(VideoPlayerView.MSG_SEEK);
                            player.handler.obtainMessage(VideoPlayerView.MSG_SEEK, Integer.valueOf((int) target)).sendToTarget();
                        }
                    }
                }
                // Clearing all three flags readies the next touch sequence, including after a
                // cancel.
                this.gestureMode = 0;
                this.seeking = false;
                this.scrolling = false;
                return true;
            }
        }
    }

    /**
     * No event reaches the player until this is called. The listener must be a
     * PlayerPanelListener, or the click and touch handlers throw on their casts.
     */
    public final void setEventListener(final PanelListener listener) {
        this.eventListener = listener;
    }

    /**
     * Only stored. It is the starting point for the next vertical volume drag.
     */
    public final void setVolume(final int volume) {
        this.volume = volume;
    }

    /**
     * Changes only the mute icon. The player's real gain is set elsewhere.
     */
    public final void setMute(final boolean mute) {
        if (mute) {
            this.btnMute.setImageResource(R.mipmap.player_mute);
        } else {
            this.btnMute.setImageResource(R.mipmap.player_no_mute);
        }
    }

    /**
     * Highlights the chosen speed and updates the button's label. Nothing is sent to the player
     * here, because the choice is reported through onSpeedSelected.
     */
    public final void setSpeed(final PlaybackSpeed speed) {
        // Setting the same speed again is skipped, so a repeated call does not recolor the views.
        if (this.speed == speed) {
            return;
        }
        this.speed = speed;
        // Every option is first reset to one shared color, then only the selected option gets the
        // other color below, so exactly one stays highlighted.
        this.btnSpeed075X.setTextColor(-3158065);
        this.btnSpeed05X.setTextColor(-3158065);
        this.btnSpeed1X.setTextColor(-3158065);
        this.btnSpeed125X.setTextColor(-3158065);
        this.btnSpeed175X.setTextColor(-3158065);
        this.btnSpeed2X.setTextColor(-3158065);
        if (speed == PlaybackSpeed.S1X) {
            this.btnSpeed.setText("1X");
            this.btnSpeed1X.setTextColor(-16022274);
        } else if (speed == PlaybackSpeed.S125X) {
            this.btnSpeed.setText("1.25X");
            this.btnSpeed125X.setTextColor(-16022274);
        } else if (speed == PlaybackSpeed.S175X) {
            this.btnSpeed.setText("1.75X");
            this.btnSpeed175X.setTextColor(-16022274);
        } else if (speed == PlaybackSpeed.S2X) {
            this.btnSpeed.setText("2X");
            this.btnSpeed2X.setTextColor(-16022274);
        } else if (speed == PlaybackSpeed.S075X) {
            this.btnSpeed.setText("0.75X");
            this.btnSpeed075X.setTextColor(-16022274);
        } else if (speed == PlaybackSpeed.S05X) {
            this.btnSpeed.setText("0.5X");
            this.btnSpeed05X.setTextColor(-16022274);
        }
    }

    /**
     * Shows the title in the head bar as given.
     */
    public final void setVideoTitle(final String title) {
        this.tvTitle.setText(title);
    }

    /**
     * Hides the bars and centre buttons after the delay. It leaves paused and the speed picker
     * untouched, so a later tap brings back the same state.
     */
    private final class HideControlsTask implements Runnable {
        @Override
        public final void run() {
            VideoControlPanel.this.controlsVisible = false;
            VideoControlPanel.this.headBar.setVisibility(View.GONE);
            VideoControlPanel.this.bottomBar.setVisibility(View.GONE);
            VideoControlPanel.this.btnPlay.setVisibility(View.GONE);
            VideoControlPanel.this.btnScreenChange.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for speed choices. The overlay also reaches a PlayerPanelListener's player field
     * directly, so other implementations would fail those casts.
     */
    public interface PanelListener {
        void onSpeedSelected(PlaybackSpeed speed);
    }
}
