/*
 * Shows the index of a count row and opens the bulk export menu from its more button. bind writes
 * the item's index as text, and the button's ExportMenuClickListener reads the stored listener
 * back through owner when it is clicked.
 */
package app.download.holder;

import android.view.View;
import android.widget.TextView;

import app.download.menu.ProgressCallback;

import com.base.common.FieldValue;

import adapter.BaseItem;

import video.download.tube.player.browse.blion.R;

public final class DownloadCountHolder extends TaskItemHolder {

    public interface CountListener {
    }

    public final CountListener listener;

    @FieldValue(R.id.tv_count)
    private TextView tvCount;

    @FieldValue(R.id.btn_more)
    private View btnMore;

    public DownloadCountHolder(View itemView, ProgressCallback listener) {
        super(itemView);
        this.listener = listener;
        btnMore.setOnClickListener(new ExportMenuClickListener(this));
    }

    @Override
    public final void bind(BaseItem item) {
        VideoItem task = (VideoItem) item;
        tvCount.setText(String.valueOf(task.index));
    }
}
