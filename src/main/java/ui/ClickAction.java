package ui;

import android.view.View;

import video.download.tube.player.browse.blion.layer.Bookmark;

/**
 * Click on a list row, told apart by code. Code 1 is a bookmark row: its page is opened through
 * the bookmark panel's listener.
 */
public final class ClickAction implements View.OnClickListener {
    public final int code;
    public final Object holder;

    public ClickAction(int code, Object holder) {
        this.code = code;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 1:
                // For code 1 holder must be a Bookmark.FavoriteHolder, or this cast throws.
                Bookmark.FavoriteHolder favoriteHolder = (Bookmark.FavoriteHolder) holder;
                Bookmark.BookmarkListener listener = favoriteHolder.owner.eventListener;
                // Without a listener the click is ignored.
                if (listener != null) {
                    listener.openUrl(favoriteHolder.favorite.url);
                }
                break;
            default:
                break;
        }
    }
}
