package player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.media.VideoControlPanel;

import video.download.tube.player.browse.blion.R;

/**
 * The control panel of the live player: VideoControlPanel plus two labels with the recorded size
 * and time of the task being played.
 */
public class PlayerControls extends VideoControlPanel {

    // Set for a stream without an end; the caller then hides progressView.
    public boolean liveType;
    public View progressView;
    public TextView lengthView;
    public TextView recordTimeView;

    public PlayerControls(Context context) {
        super(context);
        // The record labels are inflated into this panel itself, so the findViewById calls below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.player_record_info, this);
        lengthView = (TextView) findViewById(R.id.tv_record_length);
        recordTimeView = (TextView) findViewById(R.id.tv_record_time);
        // An alias of the base panel's progressBar; hiding it for a live stream hides the seek
        // bar.
        progressView = progressBar;
    }

    public void setLength(String length) {
        lengthView.setText(length);
    }

    public void setTime(String time) {
        recordTimeView.setText(time);
    }
}
