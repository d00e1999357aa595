package model;

import adapter.BaseItem;

/**
 * A bookmarked page (table favorite).
 */
public class FavoriteItem extends BaseItem {
    /**
     * Row key that FavoriteIdQuery returns and DeleteFavorite takes.
     */
    public int id;
    public String title;
    /**
     * Unique in the table: a second InsertFavorite with the same url returns null.
     */
    public String url;
}
