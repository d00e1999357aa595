/*
 * Links the browser manager, the main menu drawer and the bookmark drawer, and passes browser
 * events to the bottom bar of the hosting AcyMain. onViewCreated registers the manager and
 * bookmark listeners, and onActivityCreated registers the menu's close listener. Outside
 * navigation calls (goBack, goForward, loadUrl, syncState) go to the manager and its current tab.
 * Visibility and lifecycle changes pause the current tab's media or resume its web view. The
 * callbacks cast getActivity() to AcyMain, so this fragment only works when hosted by that
 * activity.
 */
package video.download.tube.player.browse.blion.scene;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.base.common.BaseFragment;
import com.base.common.FieldValue;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.layer.Bookmark;
import video.download.tube.player.browse.blion.layer.Bookmark.BookmarkListener;
import video.download.tube.player.browse.blion.layer.BrowserHome;
import video.download.tube.player.browse.blion.layer.BrowserLayout;
import video.download.tube.player.browse.blion.layer.BrowserManager;
import video.download.tube.player.browse.blion.layer.BrowserManager.BrowserManagerListener;
import video.download.tube.player.browse.blion.layer.MainMenu;
import video.download.tube.player.browse.blion.layer.MainMenu.MainMenuListener;
import video.download.tube.player.browse.blion.layer.WindowDialog;
import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * Browser screen fragment that hosts the browser manager inside a drawer layout with a main menu
 * and a bookmark panel, and passes the tab count, navigation state and search requests to the
 * main screen.
 */
public class FgtBrowser extends BaseFragment {
    @FieldValue(R.id.browser_manager)
    private BrowserManager browserManager;
    @FieldValue(R.id.root)
    private DrawerLayout root;
    @FieldValue(R.id.v_main_menu)
    private MainMenu menu;
    @FieldValue(R.id.v_bookmark)
    private Bookmark bookmark;

    /**
     * The callbacks below only act when this is non-null. None of its methods is called in this
     * class.
     */
    public BrowserListener listener;

    /**
     * Receives the manager's events and updates the activity's bottom bar or the drawers.
     */
    public final BrowserManagerListener browserListener = new BrowserManagerListener() {
        @Override
        public void onTabCountChanged(int count) {
            // The tab count is shown on the bottom bar's window button.
            if (listener != null) AcyMain.getBottomBar((AcyMain) getActivity()).setWindowCount(count);
        }

        @Override
        public void onOpenSearch(String url) {
            if (listener != null) {
                AcyMain main = (AcyMain) getActivity();
                // Leaves the browser by showing the main activity's home fragment and switching to
                // it.
                AcyMain.showHomeFragment(main);
                main.switchFragment(main.homeFragment);
            }
        }

        @Override
        public void onNavigationStatusUpdated(boolean back, boolean forward) {
            if (listener != null) {
                // Mirrors the current web view's history into the enabled state of the back and
                // forward buttons.
                AcyMain.getBottomBar((AcyMain) getActivity()).setBackStatus(back);
                AcyMain.getBottomBar((AcyMain) getActivity()).setForwardStatus(forward);
            }
        }

        @Override
        public void onOpenMenu() {
            // Handles the manager's menu request by opening the menu drawer.
            root.openDrawer(menu);
        }
    };

    public final BookmarkListener bookmarkListener = new BookmarkListener() {
        @Override
        public void openUrl(String url) {
            // Starts loading the chosen bookmark, then closes whichever drawer is open.
            loadUrl(url);
            closeDrawers();
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.fgt_browser;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        menu.setEventListener(new MainMenuListener() {
            @Override
            public void onMenuClosed() {
                // The guard makes a close request a no-op when the drawer is already shut.
                if (root.isDrawerOpen(menu)) root.closeDrawer(menu);
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // The manager's return value is reported as whether the back press was handled here.
        return browserManager.goBack();
    }

    // Hides the home page if it is showing, otherwise goes forward in the web history.
    public void goForward() {
        BrowserHome home = browserManager.homeView;
        if (home.getVisibility() == View.VISIBLE) {
            home.setVisibility(View.GONE);
            // When the home page is hidden, sliding is turned off on the current tab.
            browserManager.currentTab.slideEnabled = false;
        } else {
            BrowserLayout current = browserManager.currentTab;
            // At the end of the history, going forward does nothing.
            if (current.getWebView().canGoForward()) {
                current.getWebView().goForward();
            }
        }
        // Runs after either branch, so the manager's navigation state reflects the change.
        browserManager.updateNavState();
    }

    public void goBack() {
        browserManager.goBack();
    }

    public void closeDrawers() {
        if (root.isDrawerOpen(menu)) {
            root.closeDrawer(menu);
        }
        if (root.isDrawerOpen(bookmark)) {
            root.closeDrawer(bookmark);
        }
    }

    public void showHome() {
        BrowserHome home = browserManager.homeView;
        // The red dot needs the home view, but the menu's update button is shown either way.
        if (home != null) {
            home.showMenuRedPoint();
        }
        menu.showUpdateButton();
    }

    /**
     * Shows the tab switcher with the current tabs.
     */
    public void syncState() {
        WindowDialog dialog = browserManager.menuHolder;
        ArrayList<BrowserLayout> layouts = browserManager.tabs;
        BrowserLayout current = browserManager.currentTab;
        // The listener is set with the list so events raised while refreshing reach the browser
        // manager.
        dialog.setMenu(current, browserManager.menuCallbacks, layouts);
        dialog.showDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding pauses the current tab's media and showing resumes its web view. Both steps are
        // skipped when no tab exists.
        if (hidden) {
            BrowserLayout currentLayout = browserManager.currentTab;
            if (currentLayout != null) currentLayout.pauseMedia();
        } else {
            BrowserLayout currentLayout = browserManager.currentTab;
            if (currentLayout != null) currentLayout.getWebView().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acts only while visible, because a hidden fragment already paused its tab in
        // onHiddenChanged.
        if (!isHidden()) {
            BrowserLayout currentLayout = browserManager.currentTab;
            if (currentLayout != null) currentLayout.pauseMedia();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment's web view stays paused until onHiddenChanged shows it again.
        if (!isHidden()) {
            BrowserLayout currentLayout = browserManager.currentTab;
            if (currentLayout != null) currentLayout.getWebView().onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        browserManager.setEventListener(browserListener);
        bookmark.setEventListener(bookmarkListener);
    }

    public void loadUrl(String url) {
        browserManager.loadUrl(url);
    }

    /**
     * The main screen's hooks into the web views.
     */
    public interface BrowserListener {
        boolean handleLoadError(WebView webView, String targetUrl, int errorCode, String description);

        void onPageStart(WebView webView, String url, Bitmap icon);

        void onPageFinish(WebView webView, String url);

        void onProgressChanged(WebView webView, int newProgress);

        boolean onAddWindow(WebView webForeground);

        void onRemoveWindow(WebView webView);

        void onPauseWebView();

        void onResumeWebView();

        void onDestroyWebView();
    }
}
