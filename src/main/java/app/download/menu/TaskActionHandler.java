package app.download.menu;

import app.download.holder.TaskHolder;

public final class TaskActionHandler implements TaskHolder.TaskActionListener {

    /**
     * Keeps the fragment for TaskActionListener callbacks and adds no behaviour here.
     */
    public TaskActionHandler(final DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;

    }

    public final DownloadsFragment fragment;
}
