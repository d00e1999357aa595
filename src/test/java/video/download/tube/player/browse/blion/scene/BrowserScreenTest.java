package video.download.tube.player.browse.blion.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.AdFilter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.db.DatabaseManager;
import app.db.LoadHistory;
import app.init.NetworkUtils;
import app.init.UpdateConfig;
import com.base.sniffer.CLWebView;
import com.base.widget.CheckBoxer;
import model.HistoryItem;
import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.layer.Bookmark;
import video.download.tube.player.browse.blion.layer.BrowserLayout;
import video.download.tube.player.browse.blion.layer.BrowserManager;
import video.download.tube.player.browse.blion.layer.WindowDialog;
import video.download.tube.player.browse.blion.primary.AcyAbout;
import video.download.tube.player.browse.blion.primary.AcyHistory;
import video.download.tube.player.browse.blion.primary.AcyMain;
import video.download.tube.player.browse.blion.primary.AcyScheme;
import video.download.tube.player.browse.blion.primary.AcySetting;
import video.download.tube.player.browse.blion.widget.BottomBar;

/** The browser screen of AcyMain, driven as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    private AcyMain main;
    private BrowserManager manager;
    private BottomBar bar;
    private HttpServer server;

    @Before
    public void freshDatabase() {
        RuntimeEnvironment.getApplication().deleteDatabase("blion");
        DatabaseManager.instance = new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        UpdateConfig.downloadSwitch = false;
        if (server != null) server.stop(0);
    }

    private void start(Intent intent) {
        main = Robolectric.buildActivity(AcyMain.class, intent).setup().get();
        idle();
        manager = main.findViewById(R.id.browser_manager);
        bar = AcyMain.getBottomBar(main);
    }

    private void startWith(String link) {
        start(new Intent(RuntimeEnvironment.getApplication(), AcyMain.class).putExtra("link", link));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private CLWebView webView() {
        return manager.currentTab.webView;
    }

    private WebViewClient client() {
        return shadowOf(webView()).getWebViewClient();
    }

    private static WebResourceRequest request(String url) {
        Map<String, String> headers = new HashMap<>();
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void linkFromOutsideLoadsInTheBrowser() {
        AcyScheme scheme = Robolectric.buildActivity(AcyScheme.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page"))).setup().get();
        assertTrue(scheme.isFinishing());
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(AcyMain.class.getName(), next.getComponent().getClassName());

        start(next);
        assertEquals("https://example.com/page", shadowOf(webView()).getLastLoadedUrl());
        assertEquals(View.GONE, manager.homeView.getVisibility());
        assertEquals("https://example.com/page", manager.currentTab.addressBar.addressText.getText().toString());
        assertTrue(bar.backButton.isEnabled());

        // A link shared as text is cut out of it and reaches the running screen.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look: https://example.org/v?id=1 nice");
        AcyScheme share = Robolectric.buildActivity(AcyScheme.class, send).setup().get();
        Intent again = shadowOf(share).getNextStartedActivity();
        main.onNewIntent(again);
        assertEquals("https://example.org/v?id=1", shadowOf(webView()).getLastLoadedUrl());

        // Styled text is read too; a share without text only closes.
        send.putExtra(Intent.EXTRA_TEXT, new SpannableString("https://example.net/"));
        main.onNewIntent(shadowOf(Robolectric.buildActivity(AcyScheme.class, send).setup().get()).getNextStartedActivity());
        assertEquals("https://example.net/", shadowOf(webView()).getLastLoadedUrl());
        Intent noText = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "look");
        assertTrue(Robolectric.buildActivity(AcyScheme.class, noText).setup().get().isFinishing());
    }

    @Test
    public void windowDialogAddsSwitchesAndClosesTabs() {
        startWith("https://a.example/");
        BrowserLayout first = manager.currentTab;
        bar.windowButton.performClick();
        idle();
        WindowDialog windows = manager.menuHolder;
        assertTrue(windows.dialog.isShowing());
        windows.dialog.findViewById(R.id.btn_add).performClick();
        idle();
        assertEquals(2, manager.tabs.size());
        assertEquals("2", bar.windowCountText.getText().toString());
        assertEquals(View.VISIBLE, manager.homeView.getVisibility());

        bar.windowButton.performClick();
        idle();
        RecyclerView list = windows.dialog.findViewById(R.id.recycler_view);
        row(list, 0).performClick();
        idle();
        assertSame(first, manager.currentTab);
        assertEquals(View.GONE, manager.homeView.getVisibility());

        bar.windowButton.performClick();
        idle();
        row(list, 0).findViewById(R.id.btn_del).performClick();
        idle();
        assertEquals(1, manager.tabs.size());
        assertEquals("1", bar.windowCountText.getText().toString());
        assertTrue(manager.currentTab != first && manager.currentTab.getParent() != null);
    }

    @Test
    public void backAndForwardButtonsReachTheWebView() {
        startWith("https://a.example/");
        ShadowWebView web = shadowOf(webView());
        web.pushEntryToHistory("https://a.example/");
        web.pushEntryToHistory("https://b.example/");
        bar.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals("https://a.example/", webView().getUrl());
        assertTrue(bar.forwardButton.isEnabled());
        bar.forwardButton.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals("https://b.example/", webView().getUrl());

        // With no history left, back shows the home page and forward returns to the page.
        bar.backButton.performClick();
        bar.backButton.performClick();
        assertEquals(View.VISIBLE, manager.homeView.getVisibility());
        bar.forwardButton.performClick();
        assertEquals(View.GONE, manager.homeView.getVisibility());
    }

    /** Runs the drawer's slide to its end, as the frames drawn on a device do. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void mainMenuOpensSettingsHistoryAndAbout() {
        startWith(null);
        View menu = main.findViewById(R.id.v_main_menu);
        DrawerLayout drawer = (DrawerLayout) menu.getParent();
        int[] buttons = {R.id.btn_setting, R.id.btn_history, R.id.btn_about};
        Class<?>[] screens = {AcySetting.class, AcyHistory.class, AcyAbout.class};
        for (int i = 0; i < buttons.length; i++) {
            manager.homeView.menuButton.performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(menu));
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            settle(drawer);
            assertTrue(!drawer.isDrawerOpen(menu));
        }
    }

    @Test
    public void moreMenuTogglesAFavoriteShownInTheBookmarks() {
        startWith("https://a.example/");
        shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), "Page A");
        Bookmark bookmark = main.findViewById(R.id.v_bookmark);
        assertEquals(View.VISIBLE, bookmark.emptyView.getVisibility());

        manager.currentTab.addressBar.moreButton.performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(0).performClick();
        idle();
        assertEquals(1, bookmark.favorites.size());
        assertEquals(View.VISIBLE, bookmark.recyclerView.getVisibility());
        View favorite = row(bookmark.recyclerView, 0);
        assertEquals("Page A", ((TextView) favorite.findViewById(R.id.tv_title)).getText().toString());

        // A tap on the bookmark opens it; the popup now offers to remove it.
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), "https://b.example/", null);
        favorite.performClick();
        assertEquals("https://a.example/", shadowOf(webView()).getLastLoadedUrl());
        manager.currentTab.addressBar.moreButton.performClick();
        items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(main.getString(R.string.str_remove_favorite),
                ((TextView) items.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        items.getChildAt(0).performClick();
        idle();
        assertEquals(View.VISIBLE, bookmark.emptyView.getVisibility());
    }

    @Test
    public void finishedPageIsRecordedOnceInHistoryAndShowsItsIcon() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/favicon.ico", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/path";
        startWith(page);
        client().onPageStarted(webView(), page, null);
        client().onPageFinished(webView(), page);
        client().onPageFinished(webView(), page);
        List<?> rows = (List<?>) DatabaseManager.getInstance().execute(new LoadHistory());
        assertEquals(1, rows.size());
        HistoryItem item = (HistoryItem) rows.get(0);
        assertEquals(page, item.url);
        assertEquals(page.replace("/path", "/favicon.ico"), item.iconUrl);

        AcyHistory history = Robolectric.buildActivity(AcyHistory.class).setup().get();
        ImageView icon = null;
        for (int i = 0; i < 300 && (icon == null || icon.getDrawable() == null); i++) {
            Thread.sleep(10);
            idle();
            if (history.adapter.getItemCount() > 1) icon = row(history.findViewById(R.id.recycler_view), 1).findViewById(R.id.iv_icon);
        }
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void adHostsAreBlockedOnlyWithTheAdFilterOn() throws Exception {
        for (int i = 0; i < 100 && (AdFilter.adHosts == null || !AdFilter.adHosts.contains("doubleclick.net")); i++) Thread.sleep(20);
        startWith("https://a.example/");
        NetworkUtils.prefs.edit().putBoolean("ad_filter", true).commit();
        WebResourceResponse blocked = client().shouldInterceptRequest(webView(), request("https://doubleclick.net/ad.js"));
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
        assertNull(client().shouldInterceptRequest(webView(), request("https://a.example/app.js")));

        NetworkUtils.prefs.edit().putBoolean("ad_filter", false).commit();
        assertNull(client().shouldInterceptRequest(webView(), request("https://doubleclick.net/ad.js")));
    }

    @Test
    public void sniffedMediaReachesTheSniffSheetAndTheBottomBar() throws Exception {
        byte[] mp4 = new byte[64];
        System.arraycopy("\0\0\0\u0020ftypisom\0\0\u0002\0isomiso2avc1mp41".getBytes("ISO-8859-1"), 0, mp4, 0, 32);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, mp4.length);
            exchange.getResponseBody().write(mp4);
            exchange.close();
        });
        server.start();
        UpdateConfig.downloadSwitch = true;
        startWith("https://page.example/");
        client().onPageStarted(webView(), "https://page.example/", null);
        String media = "http://localhost:" + server.getAddress().getPort() + "/v.mp4";
        assertNull(client().shouldInterceptRequest(webView(), request(media)));
        for (int i = 0; i < 500 && (main.sniffFragment == null || main.sniffFragment.items.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, main.sniffFragment.items.size());
        assertEquals(media, main.sniffFragment.items.get(0).info.sourceUrl);
        assertEquals("https://page.example/", main.sniffFragment.items.get(0).info.pageUrl);
        assertEquals(".mp4", main.sniffFragment.items.get(0).info.extension);
        assertEquals(View.VISIBLE, bar.cacheButton.getVisibility());
        assertEquals("1", bar.sniffBubbleText.getText().toString());
    }

    /** Long-presses a link as the web view reports it, then picks a menu item by its text. */
    private void longPressLinkAndPick(int item) {
        Message message = webView().messageHandler.obtainMessage();
        message.getData().putString("title", "Cat pictures");
        message.getData().putString("url", "https://page.example/cats");
        message.sendToTarget();
        idle();
        String text = main.getString(item);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (((TextView) view).getText().toString().equals(text)) ((View) view.getParent()).performClick();
    }

    @Test
    public void longPressOnALinkCopiesItsTextAndUrlAndSharesIt() {
        startWith("https://page.example/");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        longPressLinkAndPick(R.string.str_webview_menu_copy_link_txt);
        assertEquals("Cat pictures", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        longPressLinkAndPick(R.string.str_webview_menu_copy_url);
        assertEquals("https://page.example/cats", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPressLinkAndPick(R.string.str_shared);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://page.example/cats", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Reports a certificate error of url to the page's client; true if it went on without asking. */
    private boolean sslErrorProceeds(String url) {
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        SslCertificate cert = new SslCertificate("a.example", "Test CA", new Date(), new Date());
        client().onReceivedSslError(webView(), handler, new SslError(SslError.SSL_UNTRUSTED, cert, url));
        return shadowOf(handler).wasProceedCalled();
    }

    @Test
    public void certificateChoiceHoldsOnlyForTheAddressItWasMadeFor() {
        startWith("https://a.example/");
        assertTrue(!sslErrorProceeds("https://a.example/"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBoxDontAskAgain)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sslErrorProceeds("https://a.example/"));
        // A resource of another host on the same page asks again.
        assertTrue(!sslErrorProceeds("https://cdn.example/player.js"));
        assertTrue(dialog != ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pageDownloadIsNamedWithTheStampBeforeItsExtension() {
        startWith("https://page.example/");
        webView().downloadListener.onDownloadStart("https://files.example/report.pdf", "UA", null, "application/pdf", 4096);
        idle();
        String tip = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(tip, tip.matches("report\\d+\\.pdf  \\(4K\\)"));
    }

    @Test
    public void settingsTogglesPersist() {
        startWith(null);
        main.findViewById(R.id.btn_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        AcySetting screen = Robolectric.buildActivity(AcySetting.class, settings).setup().get();
        screen.findViewById(R.id.btn_setting_ad).performClick();
        screen.findViewById(R.id.btn_setting_wifi).performClick();
        assertTrue(NetworkUtils.prefs.getBoolean("ad_filter", false));
        assertTrue(NetworkUtils.prefs.getBoolean("only_wifi_download", false));

        AcySetting reopened = Robolectric.buildActivity(AcySetting.class, settings).setup().get();
        assertTrue(((CheckBoxer) reopened.findViewById(R.id.v_ad_check)).getCheck());
        assertTrue(((CheckBoxer) reopened.findViewById(R.id.v_wifi_check)).getCheck());
        reopened.findViewById(R.id.btn_setting_ad).performClick();
        assertTrue(!NetworkUtils.prefs.getBoolean("ad_filter", true));
    }
}
