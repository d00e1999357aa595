package video.download.tube.player.browse.blion.primary;

import com.base.media.VideoPlayerView;

import app.download.menu.DownloadsFragment;
import app.download.menu.SearchFragment;

/**
 * Player callbacks are no-ops; only homeGoBack acts, returning to the browser tab. The search
 * fragment loads what is picked there through owner.browserFragment.
 */
public final class PlayerCallbacks implements DownloadsFragment.SearchCallback, SearchFragment.SearchCallback {
    public final AcyMain owner;

    public PlayerCallbacks(AcyMain owner) {
        this.owner = owner;
    }

    @Override
    public void showPlayer(boolean visible) {

    }

    @Override
    public VideoPlayerView getPlayerView() {
        return null;
    }

    @Override
    public void homeGoBack() {
        // Select tab 1 on the bar before switching, so the bar matches the fragment shown.
        AcyMain.getBottomBar(owner).setCurrent(1);
        owner.switchFragment(owner.browserFragment);
    }
}
