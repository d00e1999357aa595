package model;

/**
 * A bookmarked page (table favorite).
 */
public class FavoriteItem {
    public int id;
    public String title;
    public String url;
}
