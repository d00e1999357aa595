package adapter;

/**
 * An entry of a list that a RecyclerAdapterBase shows; type is the view type of its row.
 */
public class BaseItem {
    /**
     * The adapter returns this from getItemViewType.
     */
    public int type;
}
