package video.download.tube.player.browse.blion.layer;

import video.download.tube.player.browse.blion.widget.AddressBar;

public final class AddressListener implements AddressBar.AddressBarListener{
	
	public final BrowserLayout layout;
	
	public AddressListener(BrowserLayout root) {
		this.layout = root;
	}
}
