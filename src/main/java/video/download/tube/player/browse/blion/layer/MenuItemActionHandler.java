package video.download.tube.player.browse.blion.layer;

import video.download.tube.player.browse.blion.layer.BrowserLayout.AddressListener;

/**
 * Holds an address listener, a position and a label for one popup menu item.
 */
public final class MenuItemActionHandler implements MenuPopup.Callback {
    public final AddressListener owner;
    public final int position;
    public final String label;

    public MenuItemActionHandler(AddressListener addressListener, int number, String str) {
        this.owner = addressListener;
        this.position = number;
        this.label = str;
    }
}
