/*
 * Opens the downloads fragment's shared menu for an in-progress task when its more button is
 * pressed. The first entry depends on the task's state; codes 3 to 6 follow. The task's
 * DownloadInfo is stored as the menu tag, and a new TaskMenuHandler bound to the task becomes the
 * listener before the menu is shown.
 */
package app.download.menu;

import app.download.holder.TaskHolder;
import app.download.holder.VideoItem;

import com.base.common.MenuDialog;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public final class TaskActionHandler implements TaskHolder.TaskActionListener {

    /**
     * Keeps the fragment whose shared menu the more button opens.
     */
    public TaskActionHandler(final DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;

    }

    public final DownloadsFragment fragment;

    /**
     * Opens the task menu for TaskMenuHandler: stop or start by the task's state, then delete,
     * share, copy link and cancel.
     */
    @Override
    public final void more(VideoItem task) {
        ArrayList<MenuDialog.MenuItem> items = new ArrayList<>();
        // State 1001 gives stop with code 1, and any other state gives start with code 2. A task
        // in state 1001 therefore shows codes 1, 3, 4, 5 and 6, and a task in any other state
        // shows 2, 3, 4, 5 and 6.
        if (task.info.task.getState() == 1001) {
            items.add(new MenuDialog.MenuItem(1, fragment.context.getString(R.string.str_stop_download)));
        } else {
            items.add(new MenuDialog.MenuItem(2, fragment.context.getString(R.string.str_start_download)));
        }
        items.add(new MenuDialog.MenuItem(3, fragment.context.getString(R.string.str_delete)));
        items.add(new MenuDialog.MenuItem(4, fragment.context.getString(R.string.str_shared)));
        items.add(new MenuDialog.MenuItem(5, fragment.context.getString(R.string.str_copy_link)));
        items.add(new MenuDialog.MenuItem(6, fragment.context.getString(R.string.str_cancel)));
        // The tag is replaced on every press, so it always refers to the task whose menu is open.
        fragment.menuDialog.tag = task.info;
        fragment.menuDialog.setItems(items);
        fragment.menuDialog.listener = new TaskMenuHandler(this, task);
        fragment.menuDialog.showDialog();
    }
}
