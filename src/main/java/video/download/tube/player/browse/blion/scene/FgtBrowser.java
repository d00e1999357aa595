package video.download.tube.player.browse.blion.scene;

import android.os.Bundle;
import android.view.View;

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

/**
 * Browser screen fragment that hosts the browser manager inside a drawer layout with a main menu
 * and a bookmark panel, and forwards window-count and open-url events to an outer listener.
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

    public BrowserListener listener;

    /**
     * Registered on the browser manager in onViewCreated; each event is dropped while listener is
     * null.
     */
    public final BrowserManagerListener browserListener = new BrowserManagerListener() {
        @Override
        public void onWindowCountChanged(int count) {
            if (listener != null) listener.onWindowCountChanged(count);
        }

        @Override
        public void openUrl(String url) {
            if (listener != null) listener.openUrl(url);
        }
    };

    public final BookmarkListener bookmarkListener = new BookmarkListener() {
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
            public void onMenuClick() {
                // Closes the menu drawer only if it is currently open, so a click with the drawer
                // shut does nothing.
                if (root.k(menu)) root.b(menu);
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        return browserManager.handleBack();
    }

    // Hides the home page if it is showing, otherwise goes forward in the web history.
    public void goForward() {
        BrowserHome home = browserManager.getBrowserHome();
        if (home.getVisibility() == View.VISIBLE) {
            home.setVisibility(View.GONE);
            browserManager.getCurrentLayout().setHomeShown(false);
        } else {
            // Reached only when the home page is not visible; forward is skipped when the web view
            // has no forward history.
            BrowserLayout current = browserManager.getCurrentLayout();
            if (current.getWebView().canGoForward()) {
                current.getWebView().goForward();
            }
        }
        // Runs on both paths so the navigation buttons reflect the new state.
        browserManager.updateNavigationStatus();
    }

    public void goBack() {
        browserManager.handleBack();
    }

    public void closeDrawers() {
        if (root.k(menu)) {
            root.b(menu);
        }
        if (root.k(bookmark)) {
            root.b(bookmark);
        }
    }

    public void showHome() {
        BrowserHome home = browserManager.getBrowserHome();
        // The home view may be null here, unlike in goForward, which uses it without a check.
        if (home != null) {
            home.showSlideView();
        }
        menu.showHomeItem();
    }

    public void syncState() {
        WindowDialog dialog = browserManager.getWindowDialog();
        ArrayList<BrowserLayout> layouts = browserManager.getLayouts();
        BrowserLayout current = browserManager.getCurrentLayout();
        // The listener is set before refresh so events raised while refreshing reach the browser
        // manager.
        dialog.setEventListener(browserManager.getWindowDialogListener());
        dialog.refresh(layouts, current);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            BrowserLayout currentLayout = browserManager.getCurrentLayout();
            if (currentLayout != null) currentLayout.pauseMedia();
        } else {
            BrowserLayout currentLayout = browserManager.getCurrentLayout();
            if (currentLayout != null) currentLayout.getWebView().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment was already paused in onHiddenChanged, so it is not paused again.
        if (!isHidden()) {
            BrowserLayout currentLayout = browserManager.getCurrentLayout();
            if (currentLayout != null) currentLayout.pauseMedia();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused; it resumes later through onHiddenChanged.
        if (!isHidden()) {
            BrowserLayout currentLayout = browserManager.getCurrentLayout();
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

    public interface BrowserListener {
        void onWindowCountChanged(int count);

        void openUrl(String url);
    }
}
