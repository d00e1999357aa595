/*
 * Handles the address bar's events for one browser tab. The more button builds a three-item page
 * menu, and its favorite entry depends on a database lookup of the current URL. A tap on the
 * address hands the tab to the manager's search. Refresh and stop act directly on the tab's web
 * view.
 */
package video.download.tube.player.browse.blion.layer;

import android.view.View;

import app.db.DatabaseManager;
import app.db.FavoriteIdQuery;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.widget.AddressBar;

public final class AddressListener implements AddressBar.AddressBarListener{
	
	public final BrowserLayout layout;
	
	public AddressListener(BrowserLayout root) {
		this.layout = root;
	}
	
	/**
	 * Opens the page menu: add or remove the favorite, share the link, copy title and link.
	 */
	@Override
	public void onClickMoreButton(View v) {
		String url = layout.webView.getUrl();
		Integer favoriteId = (Integer) DatabaseManager.getInstance().execute(new FavoriteIdQuery(url));
		// A null lookup result becomes -1, which selects the add label and tells the menu handler
		// the page is not yet a favorite.
		int id = favoriteId == null ? -1 : favoriteId;
		ArrayList<WindowPopup.Item> items = new ArrayList<>();
		items.add(new WindowPopup.Item(1, layout.context.getString(id == -1 ? R.string.str_add_favorite : R.string.str_remove_favorite)));
		items.add(new WindowPopup.Item(2, layout.context.getString(R.string.str_share_link)));
		items.add(new WindowPopup.Item(3, layout.context.getString(R.string.str_copy_link)));
		new WindowPopup(items, new MenuItemActionHandler(this, id, url)).show(v);
	}
	
	/**
	 * Opens the search with this tab as the one to load the result into.
	 */
	@Override
	public void onClickAddress() {
		if (layout.listener != null) {
			// Assumes the tab's listener is a BrowserManagerBridge; any other type throws
			// ClassCastException here.
			BrowserManager manager = ((BrowserManagerBridge) layout.listener).manager;
			manager.menuCallbacks.onOpenSearch(layout);
		}
	}
	
	@Override
	public void onRefresh() {
		layout.webView.reload();
	}
	
	@Override
	public void onStop() {
		layout.webView.stopLoading();
	}
}
