/*
 * Checks the search page under Robolectric. start rebuilds the DatabaseManager singleton and sets
 * up AcyMain. open clicks a trigger and steps the main looper until the init_search_db preference
 * is set. urls flattens the fragment's results into "type url" strings. One test compares the list
 * with every line of assets/hot.db, types text to filter it, checks the highlight and taps a match
 * into the browser. The other submits a bare host and a phrase, checking the URL loaded and the
 * text shown in the address bar.
 */
package app.download.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseManager;
import app.init.NetworkUtils;
import model.SearchItem;
import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.layer.BrowserManager;
import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * The search page as the browser home's search box opens it: hot searches seeded from assets/hot.db,
 * matches for the typed text, and a picked match loaded in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    /**
     * Kept so leave can destroy the activity after each test.
     */
    private ActivityController<AcyMain> controller;

    private AcyMain start() {
        // A fresh process: the search table lives in this test's data folder.
        DatabaseManager.instance = new DatabaseManager(RuntimeEnvironment.getApplication());
        return (controller = Robolectric.buildActivity(AcyMain.class)).setup().get();
    }

    @After
    public void leave() {
        // Its fragments leave the process-wide command bus.
        controller.destroy();
    }

    /**
     * Opens the search page and waits until the hot searches are seeded (once per install).
     */
    private static SearchFragment open(AcyMain main, View trigger) throws InterruptedException {
        trigger.performClick();
        // Up to 200 rounds, each a 10 ms sleep that gives other threads real time plus a 20 ms
        // looper step. The loop gives up silently, and the assertions that follow catch an
        // unseeded list.
        for (int i = 0; i < 200 && !NetworkUtils.prefs.getBoolean("init_search_db", false); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The search page is the activity's homeFragment field.
        return main.homeFragment;
    }

    private static List<String> urls(SearchFragment search) {
        List<String> urls = new ArrayList<>();
        // Prefixing each result's type keeps the comparison sensitive to row kind as well as URL.
        for (SearchItem item : search.results) urls.add(item.appItemType + " " + item.url);
        return urls;
    }

    @Test
    public void hotSearchesListThenTypedMatchLoadsInTheBrowser() throws Exception {
        List<String> hot = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("hot.db")))) {
            // Each asset line becomes a type-1 entry, the same type the typed match carries.
            for (String line; (line = reader.readLine()) != null; ) hot.add("1 " + line);
        }
        AcyMain main = start();
        SearchFragment search = open(main, main.findViewById(R.id.fl_search));
        assertTrue(search.isVisible());
        assertEquals(hot, urls(search));

        ((EditText) main.findViewById(R.id.et_address)).setText("news");
        // Typing "news" narrows the list to a single Google search URL.
        assertEquals(List.of("1 https://www.google.com/search?q=news"), urls(search));
        // The typed text is highlighted as typed, "?" included.
        ((EditText) main.findViewById(R.id.et_address)).setText("?q=news");
        assertEquals(List.of("1 https://www.google.com/search?q=news"), urls(search));
        // Lets the list rebind so the row shows the newly highlighted title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = ((RecyclerView) search.getView().findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView;
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.tv_title)).getText();
        // The first colour span must cover exactly the typed text.
        ForegroundColorSpan mark = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals("?q=news", title.subSequence(title.getSpanStart(mark), title.getSpanEnd(mark)).toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserManager browser = main.findViewById(R.id.browser_manager);
        assertEquals("https://www.google.com/search?q=news", shadowOf(browser.currentTab.getWebView()).getLastLoadedUrl());
        assertTrue(search.isHidden());
    }

    @Test
    public void typedAddressOpensAsIsAndWordsSearchGoogle() throws Exception {
        AcyMain main = start();
        BrowserManager browser = main.findViewById(R.id.browser_manager);
        String[][] cases = {{"example.com", "http://example.com/"}, {"cats dogs", "https://www.google.com/search?q=cats%20dogs"}};
        // First from the home page's search box, then from the address bar of the page opened.
        for (String[] typed : cases) {
            // The first case opens search from the home page's box, and the second from the
            // address bar of the page the first case loaded.
            SearchFragment search = open(main, typed == cases[0] ? browser.homeView.findViewById(R.id.fl_search) : browser.currentTab.findViewById(R.id.container_address));
            EditText field = search.getView().findViewById(R.id.et_address);
            field.setText(typed[0]);
            // Submitting with the search action loads the page and hides the search page.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(typed[1], shadowOf(browser.currentTab.getWebView()).getLastLoadedUrl());
            assertTrue(search.isHidden());
            // The browser shows again, with the page's address in its bar.
            assertTrue(main.browserFragment.isVisible());
            assertEquals(typed[1], browser.currentTab.addressBar.addressText.getText().toString());
        }
    }
}
