/*
 * Builds a fresh history with one visit two days old and two from today, then opens the history
 * screen and waits for its asynchronous load. It checks that the list groups visits under day
 * headers (type 2) with visit rows (type 1). Tapping a visit sends an open-url command and closes
 * the screen. Deleting one row, then a whole day, then everything keeps the database and the list
 * in step.
 */
package video.download.tube.player.browse.blion.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseManager;
import app.db.LoadHistory;
import app.db.RecordHistory;
import com.base.common.CommandBus;
import video.download.tube.player.browse.blion.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {
    private DatabaseManager db;

    @Before
    public void recordVisitsOverTwoDays() {
        // Deletes the "blion" database and installs a new manager as the static instance, so each
        // test starts with only these three visits.
        RuntimeEnvironment.getApplication().deleteDatabase("blion");
        db = DatabaseManager.instance = new DatabaseManager(RuntimeEnvironment.getApplication());
        visit("https://old.example/", 2);
        visit("https://a.example/", 0);
        visit("https://b.example/", 0);
    }

    /**
     * Records the visit, then moves it back: `day` by `daysAgo` × 86_400_000 ms and `timestamp` by
     * "-N day"; for 2 that is 172_800_000 ms and "-2 day".
     */
    private void visit(String url, int daysAgo) {
        db.execute(new RecordHistory(url, url, null));
        db.execute(d -> {
            d.execSQL("UPDATE history SET day=day-?, timestamp=datetime(timestamp, ?) WHERE url=?",
                    new Object[]{daysAgo * 86_400_000L, "-" + daysAgo + " day", url});
            return null;
        });
    }

    private static AcyHistory openLoaded() throws InterruptedException {
        AcyHistory history = Robolectric.buildActivity(AcyHistory.class).setup().get();
        // The history loads off the main thread; polls up to 100 times until the adapter has rows.
        for (int i = 0; i < 100 && history.adapter.getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Extra idle time so work posted after the first rows arrive also finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return history;
    }

    private static View row(AcyHistory history, int position) {
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Lays the list out now, so a row changed by the last action has its holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int rowsInDb() {
        // LoadHistory returns every stored visit, so its size is the database row count.
        return ((List<?>) db.execute(new LoadHistory())).size();
    }

    @Test
    public void listsVisitsUnderDayHeadersAndTapOpensTheUrl() throws Exception {
        AcyHistory history = openLoaded();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < history.displayItems.size(); i++) types.add(history.displayItems.get(i).type);
        // Today's header, its two visits, the older day's header, then its one visit; the order of
        // the two visits today is not checked.
        assertEquals(List.of(2, 1, 1, 2, 1), types);
        assertEquals("https://old.example/", history.displayItems.get(4).url);

        List<String> opened = new ArrayList<>();
        new CommandBus() {
            @Override
            public void dispatch(Bundle params, String command) {
                opened.add(params.getString("url"));
            }
        }.register(history, "cmd_bus_open_browser_url");
        // Position 4 is the visit from two days ago.
        row(history, 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("https://old.example/"), opened);
        assertTrue(history.isFinishing());
    }

    @Test
    public void deletesARowADayAndEverything() throws Exception {
        AcyHistory history = openLoaded();
        // Deleting one of today's visits leaves 2 database rows and 4 list items: two headers and
        // one visit under each.
        row(history, 1).findViewById(R.id.btn_del).performClick();
        assertEquals(2, rowsInDb());
        assertEquals(4, history.displayItems.size());

        // Lets the list finish its update before the next layout so positions match the new items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 2 is now the older day's header; deleting it removes that day's only visit,
        // leaving 1 row and 2 items.
        row(history, 2).findViewById(R.id.btn_del).performClick();
        assertEquals(1, rowsInDb());
        assertEquals(2, history.displayItems.size());

        // Clearing everything empties the table and shows the empty view.
        history.findViewById(R.id.btn_clean).performClick();
        assertEquals(0, rowsInDb());
        assertEquals(View.VISIBLE, history.findViewById(R.id.v_empty).getVisibility());
    }
}
