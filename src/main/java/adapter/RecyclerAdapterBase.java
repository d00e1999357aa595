package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the app's list adapters, whose rows are BaseHolders.
 */
public abstract class RecyclerAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
