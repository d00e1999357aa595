package model;

import adapter.BaseItem;

/**
 * A visited page (table history); timestamp is the midnight of the day of the visit, in ms, and
 * dateLabel that day as the list shows it. Type 1 is a visit row, type 2 a day header.
 */
public class HistoryItem extends BaseItem {
    public int id;
    public String title;
    public String url;
    /**
     * All visits of one day share this value, so a day is deleted by it.
     */
    public long timestamp;
    public String iconUrl;
    public String dateLabel;
}
