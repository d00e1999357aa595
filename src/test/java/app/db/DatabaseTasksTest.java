/*
 * Robolectric tests of the tasks that DatabaseManager.execute runs: favorites, history kept per
 * URL and day, and the search over saved searches, favorites and history. Each test starts on an
 * empty database. Rows the tasks cannot make are added with raw SQL through a lambda passed to
 * execute.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import model.FavoriteItem;
import model.HistoryItem;
import model.SearchItem;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTasksTest {
    private DatabaseManager db;

    /**
     * Deleting the "blion" database and putting a new manager in DatabaseManager.instance keeps
     * rows of one test out of the next.
     */
    @Before
    public void openFreshDatabase() {
        RuntimeEnvironment.getApplication().deleteDatabase("blion");
        db = DatabaseManager.instance = new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Calendar.set leaves the current milliseconds in place, so dividing and multiplying by 1000
     * drops them to reach exact midnight, the value HistoryItem.timestamp is checked against.
     */
    private static long todayMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return calendar.getTimeInMillis() / 1000 * 1000;
    }

    @Test
    public void favoriteInsertIsUniquePerUrlAndDeletesById() {
        FavoriteItem item = (FavoriteItem) db.execute(new InsertFavorite("Example", "https://example.com/"));
        assertEquals("Example", item.title);
        assertEquals("https://example.com/", item.url);
        // A second insert of the same URL returns null and adds no row, even with a new title.
        assertNull(db.execute(new InsertFavorite("Again", "https://example.com/")));
        assertEquals(1, ((List<?>) db.execute(new LoadFavorites())).size());

        int id = (Integer) db.execute(new FavoriteIdQuery("https://example.com/"));
        assertTrue(id > 0);
        db.execute(new DeleteFavorite(id));
        assertTrue(((List<?>) db.execute(new LoadFavorites())).isEmpty());
        // Once deleted, the id query gives -1 for the URL.
        assertEquals(-1, (int) (Integer) db.execute(new FavoriteIdQuery("https://example.com/")));
    }

    @Test
    public void historyKeepsOneRowPerUrlAndDayAndDeletesByDayOrAll() {
        db.execute(new RecordHistory("https://a.com/", "A", "https://a.com/icon.png"));
        // A second visit to the same URL on the same day leaves one row, as the size of 2 below
        // shows.
        db.execute(new RecordHistory("https://a.com/", "A", "https://a.com/icon.png"));
        long yesterday = todayMidnight() - 24 * 3600 * 1000L;
        db.execute(d -> {
            // Yesterday's row is written with raw SQL, its day column set to yesterday's midnight.
            d.execSQL("INSERT INTO history (title,url,thumb,day,timestamp)VALUES(?,?,?,?,datetime('now','-1 day'))",
                    new Object[]{"B", "https://b.com/", null, yesterday});
            return null;
        });

        List<HistoryItem> all = (List<HistoryItem>) db.execute(new LoadHistory());
        assertEquals(2, all.size());
        // Newer days come first: today's visit, then yesterday's.
        assertEquals("https://a.com/", all.get(0).url);
        assertEquals(todayMidnight(), all.get(0).timestamp);
        assertEquals("https://a.com/icon.png", all.get(0).iconUrl);
        assertEquals(yesterday, all.get(1).timestamp);

        // Deleting by day removes today's row only, leaving b.com.
        db.execute(new DeleteHistoryByDay(todayMidnight()));
        List<HistoryItem> left = (List<HistoryItem>) db.execute(new LoadHistory());
        assertEquals(1, left.size());
        assertEquals("https://b.com/", left.get(0).url);

        db.execute(new DeleteHistory(left.get(0).id));
        assertTrue(((List<?>) db.execute(new LoadHistory())).isEmpty());
        db.execute(new RecordHistory("https://c.com/", "C", null));
        db.execute(new ClearHistory());
        assertTrue(((List<?>) db.execute(new LoadHistory())).isEmpty());
    }

    @Test
    public void searchListsSavedSearchesThenFavoritesThenHistory() {
        db.execute(d -> {
            d.execSQL("INSERT INTO search (url) VALUES (?)", new Object[]{"https://news.example/"});
            d.execSQL("INSERT INTO search (url) VALUES (?)", new Object[]{"https://other.org/"});
            return null;
        });
        db.execute(new InsertFavorite("Daily news", "https://paper.org/"));
        db.execute(new RecordHistory("https://news.site/today", "Today", null));

        // "news" is found in the saved URL news.example (not other.org), in the favorite's title
        // though its URL lacks it, and in the history URL. Results come as saved searches, then
        // favorites, then history, with appItemType 1, 2 and 3.
        List<SearchItem> found = (List<SearchItem>) db.execute(new SearchAll("news"));
        assertEquals(3, found.size());
        assertEquals(1, found.get(0).appItemType);
        assertEquals("https://news.example/", found.get(0).url);
        assertEquals(2, found.get(1).appItemType);
        assertEquals("Daily news", found.get(1).title);
        assertEquals(3, found.get(2).appItemType);
        assertEquals("https://news.site/today", found.get(2).url);
    }
}
