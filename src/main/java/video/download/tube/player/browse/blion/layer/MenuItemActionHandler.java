package video.download.tube.player.browse.blion.layer;

/**
 * Holds an address listener, the page's favorite id (-1 when not saved) and the page URL for the
 * address bar's popup menu.
 */
public final class MenuItemActionHandler implements WindowPopup.Callback {
    public final AddressListener addressListener;
    public final int favoriteId;
    public final String url;

    public MenuItemActionHandler(AddressListener addressListener, int favoriteId, String url) {
        this.addressListener = addressListener;
        this.favoriteId = favoriteId;
        this.url = url;
    }
}
