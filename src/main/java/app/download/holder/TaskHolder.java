/*
 * Binds one download row to a VideoItem and routes taps on it. The constructor wires a single
 * click listener to the row, the more button and the download button, and that listener reads the
 * task field that bind sets, so a row must be bound before it is tapped. bind fills name, format,
 * icon and progress, then leaves button state to updateState. updateProgress, updateState and
 * refreshLength let the owner refresh a bound row in place without rebinding. Download-button taps
 * start or stop the item's DownloadTask, asking for confirmation first on a mobile network when
 * Wi-Fi-only downloading is on.
 */
package app.download.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.FileSizes;

import com.base.common.FieldValue;
import com.base.common.FileUtils;
import com.base.media.CLAudioPlayer;

import app.download.DownloadTask;
import app.download.menu.TaskActionHandler;

import dialogs.ConfirmDialog;

import java.util.HashMap;

import app.init.NetworkUtils;

import adapter.BaseItem;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyPlayer;
import video.download.tube.player.browse.blion.widget.ProgressIndicator;

public final class TaskHolder extends TaskItemHolder {

    @FieldValue(R.id.v_icon)
    private View vIcon;

    @FieldValue(R.id.tv_name)
    private TextView tvName;

    @FieldValue(R.id.tv_format)
    private TextView tvFormat;

    @FieldValue(R.id.tv_speed)
    private TextView tvSpeed;

    @FieldValue(R.id.tv_length)
    private TextView tvLength;

    @FieldValue(R.id.btn_more)
    private View btnMore;

    @FieldValue(R.id.btn_download)
    private ImageView btnDownload;

    @FieldValue(R.id.v_wait)
    private ProgressBar vWaiting;

    @FieldValue(R.id.v_progress)
    private ProgressIndicator indicator;

    /**
     * Receives more-button taps with the bound item; when null, those taps do nothing.
     */
    public final TaskActionListener listener;

    /**
     * btnMore and btnDownload are used right after super(v), so the base constructor must already
     * have filled the annotated views; the passed TaskActionHandler is stored as the
     * TaskActionListener.
     */
    public TaskHolder(View v, TaskActionHandler listener) {
        super(v);

        this.listener = listener;

        // One listener serves three views and tells them apart by identity, so any new clickable
        // view needs its own branch here.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row plays the media: type 101 opens AcyPlayer, 102 uses the
                // shared audio player, and other types do nothing.
                if (v == itemView) {
                    int play_type = task.info.type;
                    //101: 视频 102: 音频
                    if (play_type == 101) {
                        Context context = v.getContext();
                        String name = task.info.name;
                        String uri = task.info.url;
                        // The request headers reach the player as a JSON string under the "header"
                        // extra, next to the name and uri.
                        String headers = FileUtils.mapToJson(task.info.request);
                        Intent intent = new Intent(context, AcyPlayer.class);
                        intent.putExtra("name", name);
                        intent.putExtra("uri", uri);
                        intent.putExtra("header", headers);
                        context.startActivity(intent);
                    } else if (play_type == 102) {
                        String audioName = task.info.name;
                        String audioUrl = task.info.url;
                        HashMap<String, String> headers = task.info.request;
                        // If no shared audio player exists yet, the tap is ignored.
                        CLAudioPlayer player = CLAudioPlayer.instance;
                        if (player != null) {
                            player.setVisibility(View.VISIBLE);
                            player.setMediaTitle(audioName);
                            Uri uri = Uri.parse(audioUrl);
                            if (uri != null) {
                                player.uri = uri;
                                player.headers = headers;
                                // Removing any pending message 1 before posting a new one keeps
                                // quick repeated taps from queuing several requests.
                                player.handler.removeMessages(1);
                                player.handler.obtainMessage(1, 0, 0).sendToTarget();
                            }
                        }
                    }

                } else {
                    if (v == btnMore) {
                        if (listener != null) {
                            listener.more(task);
                        }
                    } else if (v == btnDownload) {
                        // Rows without a DownloadTask ignore the download button.
                        if (task == null || task.info == null || task.info.task == null) {
                            return;
                        }
                        DownloadTask dt = task.info.task;

                        // Only stopped and running tasks react; a waiting task has this button
                        // hidden by updateState, and any other state is ignored.
                        int taskState = dt.getState();

                        //1002: 已停止 1001: 下载中
                        if (taskState == 1002) {
                            //2: 移动网络
                            if (NetworkUtils.isOnlyWifiDownload() && NetworkUtils.getNetworkType(v.getContext()) == 2) {
                                // The cast assumes the row sits in an Activity; the task starts
                                // only on confirm, and cancel leaves it stopped.
                                final Activity ctx = (Activity) v.getContext();
                                ConfirmDialog dialog = new ConfirmDialog(ctx, new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        dt.start();
                                    }
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                dialog.setMessage(v.getContext().getString(R.string.str_mobile_network_tips));
                                dialog.showDialog();
                            } else {
                                dt.start();
                            }
                        } else if (taskState == 1001) {
                            dt.stop();
                        }
                    }
                }
            }
        };
        // v is the row view, which the listener matches as itemView.
        v.setOnClickListener(clickListener);
        btnMore.setOnClickListener(clickListener);
        btnDownload.setOnClickListener(clickListener);
    }

    @Override
    public final void bind(BaseItem data) {
        task = (VideoItem) data;

        tvName.setText(task.info.name);
        vWaiting.setVisibility(View.GONE);

        // Format code 0 falls back to the suffix; a null suffix leaves the old text in place.
        if (task.info.format == 0) {
            if (task.info.suffix != null) {
                tvFormat.setText(task.info.suffix.replace(".", "").toUpperCase());
            }
        } else {
            // For a non-zero format code, category 2002 shows M3U8; other codes are mapped by
            // FileSizes.codeToMimeType and upper-cased.
            if (task.info.category == 2002) {
                tvFormat.setText("M3U8");
            } else {
                tvFormat.setText(FileSizes.codeToMimeType(task.info.format).toUpperCase());
            }
        }

        //101: 视频 102: 音频 106: 文件
        int type = task.info.type;
        // Types other than 101, 102 and 106 keep whatever background the reused view already had.
        if (type == 101) {
            vIcon.setBackgroundResource(R.mipmap.icon_video);
        } else if (type == 102) {
            vIcon.setBackgroundResource(R.mipmap.icon_music);
        } else if (type == 106) {
            vIcon.setBackgroundResource(R.mipmap.icon_file);
        }

        DownloadTask t = task.info.task;
        // Without a task the row is reset to an empty, downloadable look so text from a previously
        // bound item does not linger.
        if (t != null) {
            tvLength.setText(t.getIdent());
            tvSpeed.setText(t.getUrl());
            indicator.setProgress(t.getProgress());
            // Button visibility and icon come from updateState, which also clears the speed text
            // for stopped tasks.
            updateState(t.getState());
        } else {
            tvLength.setText("");
            tvSpeed.setText("");
            indicator.setProgress(0);
            btnMore.setVisibility(View.VISIBLE);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setImageResource(R.mipmap.icon_tip_download);
        }
    }

    /**
     * Called by the owner during a download to refresh text and progress without rebinding; it
     * does not touch button state.
     */
    public final void updateProgress(String length, float progress, String speed) {
        tvLength.setText(length);
        tvSpeed.setText(speed);
        indicator.setProgress(progress);
    }

    //1001: 下载中 1002: 已停止 1003: 等待中
    public final void updateState(int state) {
        // States other than these three leave every view unchanged.
        if (state == 1001) {
            vWaiting.setVisibility(View.GONE);
            btnMore.setVisibility(View.VISIBLE);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setImageResource(R.mipmap.player_pause);
        } else if (state == 1002) {
            vWaiting.setVisibility(View.GONE);
            btnMore.setVisibility(View.VISIBLE);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setImageResource(R.mipmap.icon_tip_download);
            tvSpeed.setText("");
            // Category 2002 rows also clear the length text when stopped.
            if (task.info.category == 2002) {
                tvLength.setText("");
            }
        } else if (state == 1003) {
            tvLength.setText("");
            tvSpeed.setText("");
            vWaiting.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the buttons' space in the layout while the spinner
            // shows.
            btnMore.setVisibility(View.INVISIBLE);
            btnDownload.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires a bound row whose item has a DownloadTask; reads its ident again into the length
     * view.
     */
    public final void refreshLength() {
        tvLength.setText(task.info.task.getIdent());
    }

    /**
     * TaskHolder only ever calls more on this, passing the row's current item.
     */
    public interface TaskActionListener {
        void more(VideoItem task);
    }
}
