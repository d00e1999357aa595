/*
 * Lists StreamVariant items in a RecyclerView, showing each one's resolution with a checked or
 * unchecked box according to its selected flag. Callers fill the public items list, and the
 * adapter is created when the window is ready. Tapping a row hands the item bound to that row to
 * the listener together with the dialog.
 */
package dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.BaseDialog2;
import com.base.common.FieldValue;
import com.base.sniffer.MediaSniffer.MediaInfo.StreamVariant;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public final class ResolutionDialog extends BaseDialog2 {

    public interface ResolutionListener {
        void onChoose(ResolutionDialog dialog, StreamVariant item);
    }

    public final ResolutionListener listener;

    /**
     * Read by the adapter on each count and bind, so changes appear only after the adapter is
     * notified.
     */
    public ArrayList<StreamVariant> items;
    @FieldValue(R.id.recycler_view)
    private RecyclerView recyclerView;

    /**
     * Stays null until onWindowReady runs.
     */
    public ResolutionAdapter adapter;

    public ResolutionDialog(Activity activity, ResolutionListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public final void onWindowReady(Window window) {
        adapter = new ResolutionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public final class ResolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public final int getItemCount() {
            // A null list shows no rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates ResolutionHolder instances.
            ResolutionHolder outer = (ResolutionHolder) holder;

            // The item is stored on the holder, so a recycled row reports the item it now shows.
            outer.item = items.get(position);

            if (outer.item.selected) {
                outer.selectView.setBackgroundResource(R.drawable.checkbox_check);
            } else {
                outer.selectView.setBackgroundResource(R.drawable.checkbox_uncheck);
            }

            String title = outer.item.resolution;

            outer.titleView.setText(title);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResolutionHolder(
                    LayoutInflater.from(activity).inflate(R.layout.holder_resolution_choose_item, parent, false)
            );
        }
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.dialog_resolution_choose;
    }

    public final class ResolutionHolder extends RecyclerView.ViewHolder {

        public final View selectView;
        public final TextView titleView;

        public StreamVariant item;

        public ResolutionHolder(View itemView) {
            super(itemView);

            // The click listener is created once per holder and reads item and listener when
            // tapped, so it follows rebinding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ResolutionListener l = listener;
                    if (l != null) {
                        l.onChoose(ResolutionDialog.this, item);
                    }
                }
            });

            selectView = itemView.findViewById(R.id.v_select);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

}
