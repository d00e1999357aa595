/*
 * Shows a list row that holds only a number: binding stores the item in the shared task field and
 * writes its index into the count text.
 */
package app.download.holder;

import android.view.View;
import android.widget.TextView;

import com.base.common.FieldValue;

import adapter.BaseItem;

import video.download.tube.player.browse.blion.R;

public final class CountHolder extends TaskItemHolder {

    @FieldValue(R.id.tv_count)
    private TextView tvCount;

    public CountHolder(View v) {
        super(v);
    }

    @Override
    public final void bind(BaseItem data) {
        task = (VideoItem) data;
        tvCount.setText(String.valueOf(task.index));
    }
}
