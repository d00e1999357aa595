/*
 * Manages the browser's tabs. Each tab is a BrowserLayout stacked in contentContainer, and the
 * home view is shown over it whenever the current tab's slideEnabled flag is set. tabs holds every
 * open tab in order and currentTab holds the one in front. addTab, removeTab, goBack and loadUrl
 * keep these two in step and then call updateNavState to report whether back and forward are
 * available. Events from the home view and from the tab switcher (MenuCallbacks) go to one
 * BrowserManagerListener, and each call is skipped while none is set.
 */
package video.download.tube.player.browse.blion.layer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public class BrowserManager extends FrameLayout {
    public static final int MODE_NONE = 0;
    public Context context;
    public FrameLayout contentContainer;
    public BrowserHome homeView;
    public BrowserLayout currentTab;
    public final ArrayList<BrowserLayout> tabs = new ArrayList<>();
    public BrowserManagerListener listener;
    public WindowDialog menuHolder;
    /**
     * Forwards home-view events; a search started from home carries no URL, so null is passed.
     */
    private final BrowserHome.Listener homeCallback = new BrowserHome.Listener() {
        @Override
        public void onOpenMenu() {
            final BrowserManagerListener listener = BrowserManager.this.listener;
            if (listener != null) {
                listener.onOpenMenu();
            }
        }

        @Override
        public void onOpenSearch() {
            final BrowserManagerListener listener = BrowserManager.this.listener;
            if (listener != null) {
                listener.onOpenSearch(null);
            }
        }
    };
    /**
     * Every tab created by addTab shares this single bridge as its event listener.
     */
    public final BrowserManagerBridge tabCallbacks = new BrowserManagerBridge(this);
    public final WindowDialog.Listener menuCallbacks = new MenuCallbacks();

    /**
     * The tab switcher's listener; WindowDialog reaches the manager through it.
     */
    public final class MenuCallbacks implements WindowDialog.Listener {
        public final BrowserManager manager = BrowserManager.this;

        @Override
        public void onCloseWindow(BrowserLayout tab) {
            removeTab(tab);
        }

        @Override
        public void onOpenWindow(String url) {
            addTab(url, false);
        }

        @Override
        public boolean onCanMinimize() {
            // Minimizing is offered only while another tab would remain: 2 tabs give true, 1 gives
            // false.
            return tabs.size() > 1;
        }

        @Override
        public void onOpenSearch(BrowserLayout tab) {
            // Only reassigns currentTab; nothing here reorders the views or changes the home
            // view's visibility.
            currentTab = tab;
            final BrowserManagerListener listener = BrowserManager.this.listener;
            if (listener != null) {
                listener.onOpenSearch(null);
            }
        }

        @Override
        public void onDestroyMenu() {
            // Cleared when the switcher is destroyed, which is why removeTab checks menuHolder for
            // null.
            menuHolder = null;
        }
    }

    public BrowserManager(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;

        inflate(this.context, R.layout.lay_browser_manager, this);

        contentContainer = findViewById(R.id.container_content);

        homeView = findViewById(R.id.lay_home);
        homeView.setEventListener(homeCallback);

        // The first tab is added before setEventListener can run, so its count of 1 is never
        // reported to a listener, and menuHolder is still null at this point.
        addTab(null, false);
        menuHolder = new WindowDialog((Activity) this.context);
    }

    public final void addTab(String url, boolean force) {
        BrowserLayout tab = new BrowserLayout(context);
        tab.setEventListener(tabCallbacks);
        // The tab joins the list before its view is placed, so the reported count already includes
        // it.
        tabs.add(tab);
        final BrowserManagerListener listener = BrowserManager.this.listener;
        if (listener != null) {
            listener.onTabCountChanged(tabs.size());
        }

        boolean replace = false;
        // With force set and the manager holding children, the tab goes to index 0 of the
        // container, behind the visible tab, and currentTab stays as it is. Otherwise the tab is
        // added on top and becomes current.
        if (force && getChildCount() > 0) {
            contentContainer.addView(tab, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            contentContainer.addView(tab, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            replace = true;
        }

        // A non-empty URL starts loading at once and clears slideEnabled, which keeps the home
        // view off this tab. A null or empty URL leaves the tab on the home page.
        if (!TextUtils.isEmpty(url)) {
            tab.slideEnabled = false;
            tab.loading = true;
            tab.webView.loadUrl(url);
            tab.addressBar.setTitle(url);
        }

        if (replace) {
            // The outgoing tab's media is paused before the new tab takes focus.
            if (currentTab != null) {
                currentTab.pauseMedia();
            }
            currentTab = tab;
            homeView.setVisibility(currentTab.slideEnabled ? VISIBLE : GONE);

            updateNavState();
        }
    }

    public final void removeTab(BrowserLayout tab) {
        if (tab == null) return;
        int index = tabs.indexOf(tab);
        // A tab that is not in the list is ignored, so removing the same tab twice does nothing
        // the second time.
        if (index == -1) return;
        contentContainer.removeView(tab);
        tabs.remove(index);
        final BrowserManagerListener listener = BrowserManager.this.listener;
        if (listener != null) {
            listener.onTabCountChanged(tabs.size());
        }

        // Closing the last tab opens a fresh blank one, because the other methods dereference
        // currentTab. The switcher is also dismissed if it is showing.
        if (tabs.isEmpty()) {
            // The removed tab is no longer current, so addTab does not pause it.
            currentTab = null;
            addTab("", false);
            if (menuHolder != null && menuHolder.dialog.isShowing()) {
                menuHolder.dismissDialog();
            }
        } else {
            if (currentTab == tab) {
                // The neighbour takes over. With tabs A, B, C, closing B at index 1 leaves C at
                // index 1, so C becomes current. Closing C at index 2 leaves 2 tabs, so the last
                // one, B, is chosen.
                if (tabs.size() > index) {
                    currentTab = tabs.get(index);
                } else {
                    currentTab = tabs.get(tabs.size() - 1);
                }
                currentTab.bringToFront();
                // The WebView of the new front tab is resumed as it becomes visible.
                currentTab.webView.onResume();
                homeView.setVisibility(currentTab.slideEnabled ? VISIBLE : GONE);

                updateNavState();
            }
        }
        // Refreshes the switcher with the current tab and the updated list.
        if (menuHolder != null) {
            menuHolder.setMenu(currentTab, menuCallbacks, tabs);
        }
    }

    /**
     * Returns true when it handled the back press by going back in WebView history, closing a
     * fullscreen tab or revealing the home view. It returns false only when the tab has no
     * history, is not fullscreen and home is already showing.
     */
    public final boolean goBack() {
        boolean action = false;
        if (currentTab.webView.canGoBack()) {
            currentTab.webView.goBack();
            action = true;
        }
        if (!action) {
            if (currentTab.inFullscreen) {
                removeTab(currentTab);
                return true;
            } else {
                if (homeView.getVisibility() != VISIBLE) {
                    homeView.setVisibility(VISIBLE);
                    // Marks the tab as on-home, so updateNavState reports back as off and lets
                    // forward depend on the tab's loading flag.
                    currentTab.slideEnabled = true;
                    action = true;
                }
            }
        } else {
            action = true;
        }

        updateNavState();
        return action;
    }

    public final void loadUrl(String url) {
        if (currentTab != null) {
            // An empty URL is ignored only while a tab exists. With no current tab, addTab runs,
            // and it treats an empty URL as nothing to load.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            currentTab.loading = true;
            currentTab.webView.loadUrl(url);
            currentTab.addressBar.setTitle(url);
            // The home view is hidden only if it was showing, so loads on an ordinary page skip
            // the nav update.
            if (currentTab.slideEnabled) {
                currentTab.slideEnabled = false;
                homeView.setVisibility(GONE);
                updateNavState();
            }
        } else {
            addTab(url, false);
        }
    }

    public final void updateNavState() {
        final BrowserManagerListener listener = BrowserManager.this.listener;
        if (listener != null) {
            // On the home page, back is off and forward is on only while loading is set, which
            // lets the user return to the page behind home. On a page, back is always on and
            // forward follows WebView history. For example, home shown over a tab that is loading
            // gives back false and forward true.
            boolean sl = currentTab.slideEnabled;
            boolean canBack = !sl;
            boolean canForward = (sl && currentTab.loading) || (!sl && currentTab.webView.canGoForward());
            listener.onNavigationStatusUpdated(canBack, canForward);
        }
    }

    public void setEventListener(BrowserManagerListener listener) {
        this.listener = listener;
    }

    public interface BrowserManagerListener {
        void onTabCountChanged(int count);

        void onOpenSearch(String url);

        void onNavigationStatusUpdated(boolean back, boolean forward);

        void onOpenMenu();
    }
}
