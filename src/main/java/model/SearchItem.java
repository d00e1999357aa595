package model;

/**
 * A search suggestion; appItemType is 1 for a saved search, 2 for a favorite, 3 for history.
 */
public class SearchItem {
    /**
     * Results come grouped by this type: saved searches, then favorites, then history.
     */
    public int appItemType;
    public String title;
    public String url;
}
