package app.download.holder;

import android.view.View;

import adapter.BaseHolder;

/**
 * Common base that keeps the bound VideoItem for its subclasses.
 */
public class TaskItemHolder extends BaseHolder<VideoItem> {

    public VideoItem task;

    public TaskItemHolder(View v) {
        super(v);
    }
}
