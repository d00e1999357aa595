/*
 * Carries tab events from each BrowserLayout back to its BrowserManager. showMenu builds the
 * long-press menu whose item codes MenuClickHandler acts on. sniffResource turns a detected media
 * request into a request queued on the shared MediaSniffer.
 */
package video.download.tube.player.browse.blion.layer;

import android.app.Activity;
import android.text.TextUtils;

import com.base.common.MenuDialog;
import com.base.common.MenuDialog.MenuItem;
import com.base.sniffer.MediaSniffer;

import app.init.UpdateConfig;

import java.util.Map;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.layer.BrowserLayout.BrowserCallback;

public final class BrowserManagerBridge implements BrowserCallback {
    public final BrowserManager manager;

    /**
     * Items 1, 2 and 6 always appear; items 3, 4 and 5 appear only when their string is non-empty.
     * For example, empty linkUrl and pageUrl with an imageUrl give items 1, 2, 5 and 6.
     */
    public void showMenu(String linkUrl, String pageUrl, String imageUrl) {
        MenuDialog browserMenu = new MenuDialog((Activity) manager.context);
        browserMenu.title = manager.context.getString(R.string.str_select);
        browserMenu.addItem(new MenuItem(1, manager.context.getString(R.string.str_open)));
        browserMenu.addItem(new MenuItem(2, manager.context.getString(R.string.str_webview_menu_background_open)));
        if (!TextUtils.isEmpty(linkUrl)) {
            browserMenu.addItem(new MenuItem(3, manager.context.getString(R.string.str_webview_menu_copy_link_txt)));
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            browserMenu.addItem(new MenuItem(4, manager.context.getString(R.string.str_webview_menu_copy_url)));
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            browserMenu.addItem(new MenuItem(5, manager.context.getString(R.string.str_store_picture)));
        }
        browserMenu.addItem(new MenuItem(6, manager.context.getString(R.string.str_shared)));
        browserMenu.showDialog();
        // linkUrl holds the link's text, which item 3 copies.
        browserMenu.listener = new MenuClickHandler(BrowserManagerBridge.this, linkUrl, pageUrl, imageUrl);
    }

    @Override
    public void sniffResource(String title, String pageUrl, String url, Map<String, String> requestHeaders, String cookie) {
        // Sniffing happens only while UpdateConfig.downloadSwitch is true.
        if (!UpdateConfig.downloadSwitch) return;

        // The title, page URL, target URL and headers are carried into one queued request.
        MediaSniffer.RequestInfo info = new MediaSniffer.RequestInfo();
        info.mediaId = title;
        info.pageUrl = pageUrl;
        info.url = url;
        info.headers = requestHeaders;
        // The cookie is written into the caller's header map itself, so requestHeaders must be
        // non-null whenever a cookie is given.
        if (!TextUtils.isEmpty(cookie)) {
            info.headers.put("Cookie", cookie);
        }
        MediaSniffer.getInstance().enqueue(info);
    }

    public BrowserManagerBridge(final BrowserManager browserManager) {
        this.manager = browserManager;
    }
}
