/*
 * Acts on a tap in the long-press menu built by BrowserManagerBridge.showMenu, using the three
 * strings captured when the menu opened. It closes the dialog and then, by item code, calls back
 * into the bridge's BrowserManager or into the copy, share and picture helpers.
 */
package video.download.tube.player.browse.blion.layer;

import android.text.TextUtils;

import com.base.common.BaseActivity;
import com.base.common.MenuDialog;
import com.base.common.MenuDialog.MenuItem;
import com.base.common.ShareUtils;

import app.picture.PictureDownloader;

public final class MenuClickHandler implements MenuDialog.ItemClickListener {
    public final BrowserManagerBridge bridge;
    public final String linkText;
    public final String pageUrl;
    public final String mediaUrl;

    public final void onItemClick(final MenuDialog menuDialog, final MenuItem menuItem) {
        menuDialog.dismissDialog();
        // Open and share prefer pageUrl and fall back to mediaUrl. For example, a bare image with
        // an empty pageUrl opens and shares its image URL.
        String select = this.pageUrl;
        if (TextUtils.isEmpty(select)) {
            select = this.mediaUrl;
        }

        switch (menuItem.code) {
            // Codes match showMenu: 1 opens in the current tab, 2 in a background tab, 3 copies the
            // link text, 4 the link, 5 saves the picture (the image itself, also when it sits in a
            // link), 6 shares the link.
            case 1:
                this.bridge.manager.loadUrl(select);
                break;
            case 2:
                // force true places the new tab behind the visible one, so the current tab stays
                // in front.
                this.bridge.manager.addTab(select, true);
                break;
            case 3:
                ShareUtils.copyText(this.bridge.manager.context, this.linkText);
                break;
            case 4:
                ShareUtils.copyText(this.bridge.manager.context, this.pageUrl);
                break;
            case 5:
                // The manager's context must be a BaseActivity for this cast, and ResultCallback
                // hands that same context back to the download.
                PictureDownloader picDownload = new PictureDownloader((BaseActivity) this.bridge.manager.context, this.mediaUrl, new ResultCallback(this));
                picDownload.start();
                break;
            case 6:
                ShareUtils.shareText(this.bridge.manager.context, select);
                break;
            default:
                break;
        }
    }

    public MenuClickHandler(final BrowserManagerBridge browserManagerBridge, String linkText, String pageUrl, String url) {
        this.bridge = browserManagerBridge;
        this.linkText = linkText;
        this.pageUrl = pageUrl;
        this.mediaUrl = url;
    }
}
