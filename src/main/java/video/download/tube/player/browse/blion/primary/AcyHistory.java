/*
 * Shows browsing history grouped by day in a RecyclerView, with a floating day header laid over
 * the list. historyItems holds the loaded entries. displayItems is the rendered list that
 * buildDisplayList derives from historyItems by inserting an indicator row before each day. Each
 * delete first removes rows in the database, then removes them from historyItems, then rebuilds
 * displayItems and notifies the adapter. The scroll listener keeps the floating header showing the
 * day of the first visible row and slides it up as the next day's indicator reaches it.
 */
package video.download.tube.player.browse.blion.primary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.overlay.ImageLoader;

import adapter.BaseHolder;
import adapter.BaseItem;
import adapter.RecyclerAdapterBase;
import app.db.ClearHistory;
import app.db.DatabaseManager;
import app.db.DeleteHistory;
import app.db.DeleteHistoryByDay;
import model.HistoryItem;

import com.base.common.BaseActivity;
import com.base.common.CommandBus;
import com.base.common.FieldValue;
import com.base.common.FileUtils;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public class AcyHistory extends BaseActivity {

    @FieldValue(R.id.btn_back)
    private View btnBack;
    @FieldValue(R.id.btn_clean)
    private View btnClear;
    @FieldValue(R.id.container)
    private FrameLayout container;
    @FieldValue(R.id.v_empty)
    View vEmpty;
    @FieldValue(R.id.recycler_view)
    RecyclerView rv;

    /**
     * Built in init and shared by the scroll listener and every delete handler, which retitle it,
     * move it or hide it.
     */
    public FloatingHeader floatingHeader;

    public final static int DEFAULT_TYPE = 0;
    public HistoryAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * historyItems is the source list; displayItems is rebuilt from it by buildDisplayList after
     * each removal and is what the adapter reads.
     */
    public ArrayList<HistoryItem> displayItems, historyItems;


    public final class ItemHolder extends BaseHolder {

        @FieldValue(R.id.iv_icon)
        private ImageView ivIcon;
        @FieldValue(R.id.tv_title)
        private TextView tvTitle;
        @FieldValue(R.id.tv_url)
        private TextView tvUrl;
        @FieldValue(R.id.btn_del)
        private View btnDel;

        public HistoryItem item;

        public ItemHolder(final View itemView) {
            super(itemView);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row itself sends the row's url on the command bus under the key
                    // "url" and closes the history screen.
                    if (v == itemView) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.url);
                        CommandBus.sendCommand(activity, "cmd_bus_open_browser_url", bundle);
                        finish();
                    } else if (v == btnDel && historyItems.contains(item)) {
                        // Memory changes only when the database reports Boolean.TRUE; any other
                        // result, including null, leaves the lists untouched.
                        if (Boolean.TRUE.equals(DatabaseManager.getInstance().execute(new DeleteHistory(item.id)))) {
                            historyItems.remove(item);
                            // Rebuilding the whole list, rather than removing one row, also drops
                            // the day's indicator once its last entry is gone.
                            displayItems = buildDisplayList(AcyHistory.this);
                            adapter.notifyDataSetChanged();

                            // An empty list shows the empty view and hides the floating header,
                            // which would otherwise still show the deleted day.
                            if (displayItems.size() == 0) {
                                vEmpty.setVisibility(View.VISIBLE);
                                floatingHeader.view.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };

            itemView.setOnClickListener(listener);
            btnDel.setOnClickListener(listener);
        }


        @Override
        public void bind(BaseItem _item) {
            item = (HistoryItem)_item;

            tvTitle.setText(item.title);
            tvUrl.setText(item.url);
            ImageLoader.load(activity, item.iconUrl, ivIcon);
        }
    }


    public final class IndicatorHolder extends BaseHolder {
        @FieldValue(R.id.tv_title)
        private TextView tvTitle;
        @FieldValue(R.id.btn_del)
        private View btnDel;

        public HistoryItem item;

        public IndicatorHolder(View itemView) {
            super(itemView);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == btnDel) {
                        // Deletes every entry of the indicator's day, matched by the exact
                        // timestamp the indicator copied from its group.
                        if (Boolean.TRUE.equals(DatabaseManager.getInstance().execute(new DeleteHistoryByDay(item.timestamp)))) {
                            if (historyItems != null) {
                                for (int i = 0; i < historyItems.size(); ++i) {
                                    if (historyItems.get(i).timestamp == item.timestamp) {
                                        // Removing shifts later entries down one slot, so the
                                        // index steps back to recheck the same slot; for
                                        // timestamps [5, 5, 7], deleting day 5 removes index 0
                                        // twice and keeps 7.
                                        historyItems.remove(i);
                                        --i;
                                    }
                                }
                            }

                            displayItems = buildDisplayList(AcyHistory.this);
                            adapter.notifyDataSetChanged();

                            if (displayItems.size() == 0) {
                                vEmpty.setVisibility(View.VISIBLE);
                                floatingHeader.view.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };

            btnDel.setOnClickListener(listener);
        }


        @Override
        public void bind(BaseItem item) {
            this.item = (HistoryItem)item;
            // Indicator rows carry only the day label and timestamp, both copied from the first
            // entry of their group.
            tvTitle.setText(this.item.dateLabel);
        }
    }


    /**
     * This adapter reads displayItems directly, so any change to that field must be followed by
     * notifyDataSetChanged() to refresh the view.
     */
    public final class HistoryAdapter extends RecyclerAdapterBase<BaseHolder<HistoryItem>> {

        @Override
        public int getItemCount() {
            // Returns 0 until a display list exists, so the adapter can be attached before loading
            // finishes.
            return displayItems == null ? 0 : displayItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return displayItems.get(position).type;
        }

        @Override
        public BaseHolder<HistoryItem> onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder<HistoryItem> holder = null;
            // View type 1 gets a full entry row and type 2, the type buildDisplayList gives
            // indicators, a day indicator row.
            if (viewType == 1) {
                holder = new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.holder_history_item,
                        parent, false));
            } else if (viewType == 2) {
                holder = new IndicatorHolder(LayoutInflater.from(activity).inflate(R.layout.holder_history_indicator,
                        parent, false));
            }

            return holder;
        }


        @Override
        public void onBindViewHolder(BaseHolder<HistoryItem> holder, int position) {
            holder.bind(displayItems.get(position));
        }
    }


    public final class FloatingHeader {
        public final FrameLayout view;
        public final TextView titleView;
        public final View deleteButton;
        public String title;
        public long timestamp;

        public FloatingHeader() {
            // Inflated with no parent, so its layout params come from init when it is added to the
            // container.
            view = (FrameLayout)LayoutInflater.from(activity)
                    .inflate(R.layout.holder_history_indicator, null);
            titleView = view.findViewById(R.id.tv_title);
            deleteButton = view.findViewById(R.id.btn_del);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the day whose timestamp the scroll listener last copied from the
                    // first visible row.
                    if (Boolean.TRUE.equals(DatabaseManager.getInstance().execute(new DeleteHistoryByDay(timestamp)))) {

                        AcyHistory outer = getOuter();

                        if (outer.historyItems != null) {
                            for ( int i = 0; i < outer.historyItems.size(); ++i) {
                                if (outer.historyItems.get(i).timestamp == timestamp) {
                                    outer.historyItems.remove(i);
                                    --i;
                                }
                            }
                        }

                        outer.displayItems = buildDisplayList(getOuter());
                        outer.adapter.notifyDataSetChanged();

                        if (outer.displayItems.size() == 0) {
                            vEmpty.setVisibility(View.VISIBLE);
                            floatingHeader.view.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        /**
         * Lets the click listener reach the enclosing activity, whose list fields and adapter it
         * edits.
         */
        final AcyHistory getOuter() {
            return AcyHistory.this;
        }
    }


    public final void init() {
        // Runs after setContentView, since it adds the header to container and configures rv from
        // the inflated layout.
        floatingHeader = new FloatingHeader();

        // The header sits over the list in the container at a fixed 44 dp height; the scroll
        // listener's push-up offset uses its measured height.
        container.addView(floatingHeader.view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(44)));
        // The empty view starts hidden; it is shown only after a delete or clear-all leaves
        // nothing.
        vEmpty.setVisibility(View.GONE);

        btnBack.setOnClickListener(clickListener);
        btnClear.setOnClickListener(clickListener);

        layoutManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new HistoryAdapter();

        rv.setLayoutManager(layoutManager);
        rv.addOnScrollListener(scrollListener);
        rv.setAdapter(adapter);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_history);

        init();

        // The loader is started only after init, once the adapter and floating header exist.
        HistoryLoader thread = new HistoryLoader(this);
        thread.start();
    }


    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnClear) {
                // Clear-all also waits for Boolean.TRUE from the database; both lists are cleared
                // in place and null-checked, because they may not have been assigned yet.
                if (Boolean.TRUE.equals(DatabaseManager.getInstance().execute(new ClearHistory()))) {
                    if (historyItems != null) {
                        historyItems.clear();
                    }

                    if (displayItems != null) {
                        displayItems.clear();
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    vEmpty.setVisibility(View.VISIBLE);
                    floatingHeader.view.setVisibility(View.GONE);
                }
            }
        }
    };


    public final RecyclerView.OnScrollListener
            scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();

            // A position of -1 means no row is laid out, as with an empty list, and the header is
            // left as it is.
            if (firstItem == -1 || lastItem == -1) {
                return;
            }

            FloatingHeader header = floatingHeader;

            header.timestamp = displayItems.get(firstItem).timestamp;

            String title = displayItems.get(firstItem).dateLabel;

            // The label text is only set again when the day changes, not on every scroll step.
            if (!TextUtils.equals(header.title, title)) {
                header.title = title;
                header.titleView.setText(title);
            }

            // push the floating header up while the next day's indicator scrolls into it
            if (firstItem + 1 <= lastItem
                    && adapter.getItemViewType(firstItem + 1) == 2) {
                // Child 1 is taken as the view of position firstItem + 1, the second row attached
                // to the RecyclerView.
                View view = recyclerView.getChildAt(1);

                // For example, with a 132 px header and the next indicator's top at 100 px, the
                // header moves to y = -32 and looks pushed up. At a top of 0 or of 132 px and
                // more, it rests at 0.
                if (view.getTop() > 0 && view.getTop() < floatingHeader.view.getHeight()) {
                    floatingHeader.view.setY(view.getTop() - floatingHeader.view.getHeight());
                } else {
                    floatingHeader.view.setY(0);
                }
            } else {
                floatingHeader.view.setY(0);
            }
        }
    };


    // inserts an indicator item before each group of entries with the same timestamp
    public static ArrayList buildDisplayList(AcyHistory outer) {
        // For example, entries with timestamps [A, A, B] become [indicator A, A, A, indicator B,
        // B]. Only adjacent runs are grouped, so a timestamp that reappears after another gets a
        // second indicator.
        ArrayList list = new ArrayList();

        if (outer.historyItems != null && outer.historyItems.size() > 0) {

            // Starting at 0 makes the first entry open a group unless its own timestamp is 0.
            long timestamp = 0;

            for (int i = 0; i < outer.historyItems.size(); ++i) {
                HistoryItem item = outer.historyItems.get(i);

                if (item.timestamp != timestamp) {
                    timestamp = item.timestamp;
                    HistoryItem indicator = new HistoryItem();
                    indicator.type = 2;
                    indicator.dateLabel = item.dateLabel;
                    indicator.timestamp = item.timestamp;
                    list.add(indicator);
                }

                list.add(item);
            }
        }

        return list;
    }
}
