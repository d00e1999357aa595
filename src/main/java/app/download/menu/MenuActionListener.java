/*
 * Opens the downloads fragment's shared menu for a finished item when its more button is pressed.
 * Each press rebuilds six entries with codes 1 to 6, using labels from string resources. It then
 * installs a new DownloadItemActionHandler, bound to the pressed item, as the menu's listener,
 * replacing any earlier one, and shows the menu.
 */
package app.download.menu;

import app.download.holder.VideoHolder;
import app.download.holder.VideoItem;

import com.base.common.MenuDialog;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public final class MenuActionListener implements VideoHolder.ActionListener {
    /**
     * Keeps the fragment whose shared menu the more button opens.
     */
    public MenuActionListener(final DownloadsFragment downloadsFragment) {
        // The fragment supplies the context for the labels and the menuDialog that every press
        // reuses.
        this.fragment = downloadsFragment;

    }

    public final DownloadsFragment fragment;

    /**
     * Opens the finished-video menu for DownloadItemActionHandler: rename, copy, delete, share,
     * open and cancel.
     */
    public final void onMoreClick(VideoItem task) {
        // A fresh list is built on each press, so items never pile up across presses.
        ArrayList<MenuDialog.MenuItem> items = new ArrayList<>();
        items.add(new MenuDialog.MenuItem(1, fragment.context.getString(R.string.str_rename)));
        items.add(new MenuDialog.MenuItem(2, fragment.context.getString(R.string.str_export)));
        items.add(new MenuDialog.MenuItem(3, fragment.context.getString(R.string.str_delete)));
        items.add(new MenuDialog.MenuItem(4, fragment.context.getString(R.string.str_shared)));
        items.add(new MenuDialog.MenuItem(5, fragment.context.getString(R.string.str_open)));
        items.add(new MenuDialog.MenuItem(6, fragment.context.getString(R.string.str_cancel)));
        fragment.menuDialog.setItems(items);
        // The listener is set before showDialog, so a click on this menu reaches the handler for
        // this task and not one left from an earlier press.
        fragment.menuDialog.listener = new DownloadItemActionHandler(this, task);
        fragment.menuDialog.showDialog();
    }
}
