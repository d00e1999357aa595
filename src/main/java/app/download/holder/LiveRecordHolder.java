/*
 * Binds a live recording task to a list row and drives it from four controls. bind stores the
 * item, refreshes size and duration, loads a thumbnail from the task's file path and sets button
 * visibility from the task's state. Tapping the row opens AcyLivePlayer with the item's ident,
 * first starting the task unless its state is 1001. The record button starts or stops the task,
 * the over button cancels a running ConvertTask, and the more button builds a state-dependent menu
 * handled by LiveRecordMenuHandler. When Wi-Fi-only downloading is on and the network type is 2,
 * starting asks for confirmation first.
 */
package app.download.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.FileSizes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.download.ConvertTask;
import app.download.DownloadTask;
import app.download.menu.LiveRecordMenuHandler;
import app.download.menu.SelectionCallback;
import app.init.NetworkUtils;

import com.base.common.DrawableImageTarget;
import com.base.common.FieldValue;
import com.base.common.MenuDialog;

import dialogs.ConfirmDialog;

import adapter.BaseItem;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyLivePlayer;

import java.util.ArrayList;

public final class LiveRecordHolder extends TaskItemHolder {

    public interface LiveListener {}

    /**
     * Holds the SelectionCallback from the constructor under the LiveListener type; the
     * more-button code casts it back to reach the fragment.
     */
    public final LiveListener listener;

    /**
     * This is null until the first non-empty thumbnail load in loadThumbnail sets it.
     */
    public static RequestOptions requestOptions;

    @FieldValue(R.id.iv_thumb)
    private ImageView ivThumb;

    @FieldValue(R.id.btn_over)
    private ImageView btnOver;

    @FieldValue(R.id.btn_record)
    private ImageView btnRecord;

    @FieldValue(R.id.btn_more)
    private View btnMore;

    @FieldValue(R.id.tv_name)
    private TextView tvName;

    @FieldValue(R.id.tv_length)
    private TextView tvLength;

    @FieldValue(R.id.tv_time)
    private TextView tvTime;

    @FieldValue(R.id.v_wait)
    private ProgressBar vWaiting;

    @FieldValue(R.id.container_button)
    private View containerButton;

    /**
     * These static accessors let the shared click listener compare the clicked view with this
     * holder's buttons.
     */
    public static ImageView getRecordButton(LiveRecordHolder h) {
        return h.btnRecord;
    }

    public static ImageView getOverButton(LiveRecordHolder h) {
        return h.btnOver;
    }

    public static View getMoreButton(LiveRecordHolder h) {
        return h.btnMore;
    }

    public LiveRecordHolder(View itemView, SelectionCallback listener) {
        super(itemView);
        final LiveRecordHolder h = this;
        // Task states: 1001 running, 1002 paused, 1003 waiting
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row opens the player for a ConvertTask that is not waiting; any other
                // task type does nothing.
                if (v == h.itemView) {
                    // The holder's current task is read at tap time, so the row must have been
                    // bound; LiveRecordHolder.this and h are the same holder here.
                    DownloadTask task = LiveRecordHolder.this.task.info.task;
                    if (task instanceof ConvertTask) {
                        ConvertTask downloadTask = (ConvertTask) task;
                        if (!downloadTask.waiting) {
                            // This reads the state field directly. Any state other than 1001
                            // starts the task before the player opens, while 1001 just opens the
                            // player.
                            if (downloadTask.state != 1001) {
                                // When Wi-Fi-only downloading is on and the network type is 2,
                                // both the start and the player launch wait for onConfirm;
                                // cancelling does neither.
                                if (NetworkUtils.isOnlyWifiDownload() && NetworkUtils.getNetworkType(v.getContext()) == 2) {
                                    ConfirmDialog dialog = new ConfirmDialog((Activity) v.getContext(), new ConfirmDialog.ConfirmCallback() {

                                        @Override
                                        public void onConfirm() {
                                            downloadTask.start();
                                            Context context = v.getContext();
                                            Intent intent = new Intent(context, AcyLivePlayer.class);
                                            // The player gets only the ident extra, read from the
                                            // bound item when the confirmation runs.
                                            intent.putExtra("ident", h.task.info.ident);
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                    dialog.setMessage(v.getContext().getString(R.string.str_mobile_network_tips));
                                    dialog.showDialog();
                                } else {
                                    downloadTask.start();
                                    Context context = v.getContext();
                                    Intent intent = new Intent(context, AcyLivePlayer.class);
                                    intent.putExtra("ident", h.task.info.ident);
                                    context.startActivity(intent);
                                }
                            } else {
                                Context context = v.getContext();
                                Intent intent = new Intent(context, AcyLivePlayer.class);
                                intent.putExtra("ident", h.task.info.ident);
                                context.startActivity(intent);
                            }
                        }
                    }
                } else if (v == getRecordButton(h)) {
                    // Guards against an unbound row, or a row without a task, before reading its
                    // state.
                    if (h.task != null && h.task.info != null && h.task.info.task != null) {
                        DownloadTask downloadTask = h.task.info.task;
                        // Only two states act here: 1002 starts the task, through LiveStartConfirm
                        // when confirmation is needed, and 1001 stops it. The switch has no
                        // default, so every other state ignores the tap.
                        switch (downloadTask.getState()) {
                            case 1002:
                                if (NetworkUtils.isOnlyWifiDownload() && NetworkUtils.getNetworkType(v.getContext()) == 2) {
                                    ConfirmDialog dialog = new ConfirmDialog((Activity) v.getContext(), new LiveStartConfirm(downloadTask));
                                    dialog.setMessage(v.getContext().getString(R.string.str_mobile_network_tips));
                                    dialog.showDialog();
                                } else {
                                    downloadTask.start();
                                }
                                break;
                            case 1001:
                                downloadTask.stop();
                                break;
                        }
                    }
                } else if (v == getOverButton(h)) {
                    // cancel is called only for a ConvertTask whose isRunning is true; any other
                    // task ignores the tap.
                    DownloadTask task = h.task.info.task;
                    if (task instanceof ConvertTask) {
                        ConvertTask downloadTask = (ConvertTask) task;
                        if (downloadTask.isRunning()) {
                            downloadTask.cancel();
                        }
                    }
                } else if (v == getMoreButton(h)) {
                    if (h.listener != null) {
                        SelectionCallback menuListener = (SelectionCallback) h.listener;
                        VideoItem task = h.task;
                        ArrayList<MenuDialog.MenuItem> items = new ArrayList<>();
                        // The first entry depends on state: id 1 for 1001 and id 2 for 1002, so
                        // only one of the two appears. Any other state, such as 1003, returns with
                        // no menu.
                        switch (task.info.task.getState()) {
                            case 1001: {
                                items.add(new MenuDialog.MenuItem(1, menuListener.fragment.context.getString(R.string.str_stop_download)));
                                break;
                            }
                            case 1002: {
                                items.add(new MenuDialog.MenuItem(2, menuListener.fragment.context.getString(R.string.str_start_download)));
                                break;
                            }
                            default: {
                                return;
                            }
                        }
                        // Menu ids 1 to 6 are what LiveRecordMenuHandler receives, so their order
                        // and numbers must stay in step with it.
                        items.add(new MenuDialog.MenuItem(3, menuListener.fragment.context.getString(R.string.str_delete)));
                        items.add(new MenuDialog.MenuItem(4, menuListener.fragment.context.getString(R.string.str_shared)));
                        items.add(new MenuDialog.MenuItem(5, menuListener.fragment.context.getString(R.string.str_copy_link)));
                        items.add(new MenuDialog.MenuItem(6, menuListener.fragment.context.getString(R.string.str_cancel)));
                        // tag carries the item's DownloadInfo along with the dialog;
                        // ExportMenuClickListener resets it to null when it reuses the same
                        // dialog.
                        menuListener.fragment.menuDialog.tag = task.info;
                        menuListener.fragment.menuDialog.setItems(items);
                        // The handler is bound to the item captured at tap time, not to whatever
                        // the holder shows later.
                        menuListener.fragment.menuDialog.listener = new LiveRecordMenuHandler(menuListener, task);
                        menuListener.fragment.menuDialog.showDialog();
                    }
                }
            }
        };
        // h.listener is read only inside onClick, so assigning it after building the listener is
        // enough.
        this.listener = listener;
        itemView.setOnClickListener(clickListener);
        btnMore.setOnClickListener(clickListener);
        btnRecord.setOnClickListener(clickListener);
        // All four views share one listener. They are dereferenced right after super(itemView), so
        // these fields must be non-null by then.
        btnOver.setOnClickListener(clickListener);
    }

    @Override
    public final void bind(BaseItem item) {
        // The file path is read from the task on each bind, since the task may have changed it
        // after the row was created.
        task = (VideoItem) item;
        tvName.setText(task.info.name);
        // task.info.task is dereferenced without a check, so every bound item must carry a task.
        String filePath = task.info.task.getFilePath();
        updateDuration();
        loadThumbnail(filePath);
        // updateState handles only 1001, 1002 and 1003; for any other state a recycled row keeps
        // the visibility left by its previous item.
        updateState(task.info.task.getState());
    }

    public final void updateDuration() {
        DownloadTask t = task.info.task;
        // Only a ConvertTask reports size and time. For other tasks both texts keep their old
        // values, which on a recycled row belong to another item.
        if (t instanceof ConvertTask) {
            ConvertTask downloadTask = (ConvertTask) t;
            long size = downloadTask.currentLength;
            float seconds = downloadTask.currentTime;
            tvLength.setText(FileSizes.formatFileSize(size));
            // currentTime is in seconds and becomes whole milliseconds: 12.5 s becomes 12500, and
            // the cast drops any fraction below a millisecond.
            tvTime.setText(FileSizes.formatDuration((int) (seconds * 1000.0F)));
        }
    }

    public final void loadThumbnail(String url) {
        // Both setters run so the row drops any image left from a previous binding, whether it was
        // set as a bitmap or as a drawable.
        if (TextUtils.isEmpty(url)) {
            ivThumb.setImageBitmap(null);
            ivThumb.setImageDrawable(null);
        } else {
            Context context = ivThumb.getContext();
            ImageView imageView = ivThumb;
            // Loading is skipped while the hosting Activity is finishing, and the previous image
            // then stays in place.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            // Request options are created once and shared by all thumbnails
            if (requestOptions == null) {
                requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            }
            // Glide loads the path into a DrawableImageTarget that wraps the view, caching both
            // original and transformed data on disk.
            Glide.with(context).load(url).apply(requestOptions).into(new DrawableImageTarget(imageView));
        }
    }

    public final void updateState(int state) {
        // 1001 and 1002 show the same views and differ only in the record icon: pause for 1001 and
        // record for 1002. 1003 shows the spinner and hides the more button and the button
        // container. Any other value changes nothing.
        switch (state) {
            case 1002: {
                vWaiting.setVisibility(View.GONE);
                containerButton.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.VISIBLE);
                btnRecord.setImageResource(R.drawable.live_btn_record);
                btnOver.setVisibility(View.VISIBLE);
                break;
            }
            case 1001: {
                vWaiting.setVisibility(View.GONE);
                containerButton.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.VISIBLE);
                btnRecord.setImageResource(R.drawable.live_btn_pause);
                btnOver.setVisibility(View.VISIBLE);
                break;
            }
            case 1003: {
                vWaiting.setVisibility(View.VISIBLE);
                // btnOver's own visibility is left unchanged here; it is set to visible again when
                // the state returns to 1001 or 1002.
                btnMore.setVisibility(View.INVISIBLE);
                containerButton.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }
}
