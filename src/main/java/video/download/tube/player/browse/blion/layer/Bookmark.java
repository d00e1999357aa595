/*
 * Shows the saved favorites as a vertical list and swaps to an empty view when there are none. The
 * favorites list is loaded from the database at construction and reloaded whenever the
 * favorite-update topic arrives on the command bus. The adapter reads that shared field directly,
 * so replacing the list and calling notifyDataSetChanged is enough to refresh the rows. Each row
 * shows an item's title and URL, and its click goes to ClickAction with code 1. The bus
 * subscription made in the constructor is dropped in onDetachedFromWindow.
 */
package video.download.tube.player.browse.blion.layer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.CommandBus;
import com.base.common.FieldValue;

import app.db.DatabaseManager;
import app.db.LoadFavorites;

import model.FavoriteItem;

import adapter.BaseHolder;
import adapter.BaseItem;
import adapter.RecyclerAdapterBase;

import ui.ClickAction;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public class Bookmark extends LinearLayout {
    public ArrayList<FavoriteItem> favorites;
    public BookmarkListener eventListener;
    public FavoriteAdapter adapter;
    /**
     * Runs for each bus message, but only the favorite-update topic acts. It repeats the
     * constructor's load-then-toggle steps so the list and the empty view match the database
     * again.
     */
    public final CommandBus favoriteCallback = new CommandBus() {
        @Override
        public final void dispatch(Bundle data, String topic) {
            if (TextUtils.equals(topic, "cmd_bus_favorite_update")) {
                // The list is replaced, not edited in place. The adapter reads this field on every
                // call, so it sees the new data after the notify below.
                favorites = (ArrayList<FavoriteItem>) DatabaseManager.getInstance().execute(new LoadFavorites());
                adapter.notifyDataSetChanged();
                // Null counts as empty: a load that returns null shows the empty view and hides
                // the list.
                if (favorites == null || favorites.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    public View emptyView;
    public RecyclerView recyclerView;
    public Context context;

    public Bookmark(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        setClickable(true);
        setBackgroundResource(R.color.common_bg);
        setOrientation(LinearLayout.VERTICAL);
        // Inflation has to come first, because every findViewById below searches the inflated
        // children.
        inflate(this.context, R.layout.lay_bookmark, this);

        emptyView = findViewById(R.id.v_empty);
        // Loaded before the adapter is attached, so the first layout pass already counts the saved
        // items.
        favorites = (ArrayList<FavoriteItem>) DatabaseManager.getInstance().execute(new LoadFavorites());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        adapter = new FavoriteAdapter();
        recyclerView.setAdapter(adapter);
        // Registered with the view's context and released again in onDetachedFromWindow.
        favoriteCallback.register(this.context, "cmd_bus_favorite_update");
        if (favorites == null || favorites.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        favoriteCallback.unregister();
    }

    public void setEventListener(BookmarkListener listener) {
        eventListener = listener;
    }

    public interface BookmarkListener {
        void openUrl(String url);
    }

    public final class FavoriteHolder extends BaseHolder<FavoriteItem> {
        public final Bookmark owner = Bookmark.this;
        public FavoriteItem favorite;
        @FieldValue(R.id.tv_title)
        private TextView tvTitle;
        @FieldValue(R.id.tv_desc)
        private TextView tvDesc;

        /**
         * The click listener is attached once per created row view. bind only swaps the data, so a
         * recycled row keeps the same listener.
         */
        public FavoriteHolder(View view) {
            super(view);
            // 设置监听器
            view.setOnClickListener(new ClickAction(1, this));
        }

        @Override
        public final void bind(BaseItem item) {
            // The cast holds because onBindViewHolder only passes entries taken from favorites.
            this.favorite = (FavoriteItem) item;
            tvTitle.setText(favorite.title);
            tvDesc.setText(favorite.url);
        }
    }

    public final class FavoriteAdapter extends RecyclerAdapterBase<BaseHolder<FavoriteItem>> {

        @Override
        public final int getItemCount() {
            // Returns 0 when the load gave null, so the list draws no rows instead of failing.
            return favorites == null ? 0 : favorites.size();
        }

        @Override
        public final BaseHolder<FavoriteItem> onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.holder_favorite_item, parent, false);
            return new FavoriteHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(BaseHolder<FavoriteItem> holder, int position) {
            // position is always below getItemCount, so favorites is non-null whenever this runs.
            holder.bind(favorites.get(position));
        }
    }
}
