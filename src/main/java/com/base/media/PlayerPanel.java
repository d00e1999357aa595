/*
 * Builds the control strip from an inflated layout with close and play buttons, a title, elapsed
 * and total times and a seek bar. Clicks and seeks become messages for the player in
 * CLAudioPlayer.instance. The player pushes its display state back through setProgress, setTime,
 * setDuration and reset. Clicks and seeks act only after setEventListener has given the panel a
 * listener.
 */
package com.base.media;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.BaseActivity;
import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyMain;

public final class PlayerPanel extends FrameLayout {

    public PanelListener listener;
    public final Handler handler = new Handler();

    public View closeButton;
    public TextView titleView;
    public ImageView playButton;
    public TextView timeLeftView;
    public TextView timeRightView;
    public VideoProgress progressBar;

    public interface PanelListener {
    }

    /**
     * Play toggles on the player's state number: idle (1) reopens the last URI, playing (3) posts
     * a pause, paused (4) posts a resume, and preparing (2) does nothing.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                if (view == closeButton) {
                    if (CLAudioPlayer.instance.listener != null) {
                        ((AcyMain.PlayerEventHandler) CLAudioPlayer.instance.listener).onClose();
                    }
                } else if (view == playButton) {
                    CLAudioPlayer player = CLAudioPlayer.instance;
                    if (player.state == 1) {
                        if (player.uri != null) {
                            player.handler.removeMessages(1);
                            player.handler.sendEmptyMessage(1);
                        }
                    } else if (player.mediaPlayer != null) {
                        if (player.state == 3) {
                            player.handler.removeMessages(2);
                            player.handler.sendEmptyMessage(2);
                        } else if (player.state == 4) {
                            player.handler.removeMessages(3);
                            player.handler.sendEmptyMessage(3);
                        }
                    }
                }
            }
        }
    };

    private final VideoProgress.ProgressListener progressListener = new VideoProgress.ProgressListener() {
        @Override
        public void onSeekStart() {
        }

        @Override
        public void onSeekEnd() {
        }

        @Override
        public void onSeek(float progress) {
            if (listener != null && CLAudioPlayer.instance.mediaPlayer != null) {
                // The bar's fraction times the duration in milliseconds; for example, 0.5 of
                // 240000 seeks to 120000. Pending seeks are dropped, so only the latest release is
                // applied.
                int time = (int) (CLAudioPlayer.instance.duration * progress);
                CLAudioPlayer.instance.handler.removeMessages(4);
                CLAudioPlayer.instance.handler.obtainMessage(4, time).sendToTarget();
            }
        }
    };

    /**
     * Hours appear only when nonzero, and minutes and seconds are always two digits: 3725000 ms
     * gives 1:02:05, and 65000 gives 01:05.
     */
    public static String formatTime(int time) {
        StringBuffer strBuff = new StringBuffer();
        int hours = time / 3600000;
        int min;
        int sec;
        if (hours > 0) {
            strBuff.append(hours).append(':');
        }

        min = time % 3600000 / 60000;
        if (min < 10) {
            strBuff.append(0).append(min).append(':');
        } else {
            strBuff.append(min).append(':');
        }

        sec = time % 60000 / 1000;
        if (sec < 10) {
            strBuff.append(0);
        }
        strBuff.append(sec);

        return strBuff.toString();
    }

    public PlayerPanel(Context context) {
        super(context);
        // The context must be a BaseActivity, or this cast fails.
        LayoutInflater.from((BaseActivity) context).inflate(R.layout.audio_player_panel, this);
        closeButton = findViewById(R.id.btn_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        playButton = (ImageView) findViewById(R.id.btn_play);
        timeLeftView = (TextView) findViewById(R.id.tv_time_left);
        timeRightView = (TextView) findViewById(R.id.tv_time_right);
        progressBar = (VideoProgress) findViewById(R.id.v_progress);

        closeButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        progressBar.setEventListener(progressListener);
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    // Values outside 0..1 are ignored
    void setProgress(float minor, float major) {
        // The player passes buffer level as minor and play position as major.
        if (minor >= 0 && minor <= 1) {
            progressBar.setMinor(minor);
        }
        if (major >= 0 && major <= 1) {
            progressBar.setMajor(major);
        }
    }

    public void setTime(long time) {
        // Milliseconds are cast to int before formatting.
        timeLeftView.setText(formatTime((int) time));
    }

    public void setDuration(long duration) {
        timeRightView.setText(formatTime((int) duration));
    }

    /**
     * The total-time text is left as it was; only the button, the bar and the elapsed time are
     * cleared.
     */
    public final void reset() {
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(R.mipmap.player_play);
        setProgress(0, 0);
        timeLeftView.setText("00:00");
    }

    public void setEventListener(PanelListener eventListener) {
        this.listener = eventListener;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
