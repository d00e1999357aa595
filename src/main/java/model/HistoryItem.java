package model;

/**
 * A visited page (table history); timestamp is the midnight of the day of the visit, in ms.
 */
public class HistoryItem {
    public int id;
    public String title;
    public String url;
    public long timestamp;
    public String iconUrl;
}
