/*
 * Loads browsing history on a background thread. It stores the rows in AcyHistory.historyItems and
 * gives each one a formatted date label and type 1. It then posts UI work that builds the display
 * list, sets the floating header to the first item's date, shows the empty view when there is
 * nothing to show, and refreshes the adapter.
 */
package video.download.tube.player.browse.blion.primary;

import android.text.TextUtils;
import android.view.View;

import app.db.DatabaseManager;
import app.db.LoadHistory;

import model.HistoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class HistoryLoader extends Thread {

    public final AcyHistory history;

    @Override
    public void run() {
        // The query runs on this worker thread, and the cast requires execute to return an
        // ArrayList or null.
        history.historyItems = (ArrayList<HistoryItem>) DatabaseManager.getInstance().execute(new LoadHistory());

        // If the activity is finishing or destroyed, labeling and the UI post are both skipped.
        if (history.activity.isFinishing() || history.activity.isDestroyed()) {
            return;
        }

        final List<HistoryItem> historyList = history.historyItems;
        if (historyList != null) {
            // The formatter is created per run rather than shared, and it prints a four-digit
            // year, month and day separated by " - ".
            final SimpleDateFormat format = new SimpleDateFormat("yyyy - MM - dd");

            for (int i = 0; i < historyList.size(); i++) {
                final HistoryItem item = historyList.get(i);
                final String dateStr = format.format(new Date(item.timestamp));
                item.dateLabel = dateStr;
                item.type = 1;
            }
        }

        // postOnAnimation runs the block on the UI thread at the next frame, so views are touched
        // only there.
        history.rv.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                history.displayItems = AcyHistory.buildDisplayList(history);
                if (history.displayItems.size() > 0) {
                    AcyHistory.FloatingHeader header = history.floatingHeader;
                    long timestamp = history.displayItems.get(0).timestamp;
                    String dateText = history.displayItems.get(0).dateLabel;
                    header.timestamp = timestamp;
                    // The title view is rewritten only when the date text actually changes.
                    if (!TextUtils.equals(header.title, dateText)) {
                        header.title = dateText;
                        header.titleView.setText(dateText);
                    }
                }

                if (history.displayItems.size() == 0) {
                    history.floatingHeader.view.setVisibility(View.GONE);
                    history.vEmpty.setVisibility(View.VISIBLE);
                }

                history.adapter.notifyDataSetChanged();
            }
        });
    }

    public HistoryLoader(AcyHistory history) {
        this.history = history;
    }
}
