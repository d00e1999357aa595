package app.download.menu;

import app.download.holder.VideoHolder;

public final class MenuActionListener implements VideoHolder.ActionListener {
    /**
     * Keeps the fragment for ActionListener callbacks and adds no behaviour here.
     */
    public MenuActionListener(final DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;

    }

    public final DownloadsFragment fragment;
}
