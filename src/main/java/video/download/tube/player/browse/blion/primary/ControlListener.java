package video.download.tube.player.browse.blion.primary;

import player.VideoPlayerView;

/**
 * Player callbacks for AcyLivePlayer; seeking records whether a seek is in progress. As a
 * PlayerHost it lets the panel's back and rotate buttons act on the live screen.
 */
public final class ControlListener extends AcyPlayer.PlayerHost implements VideoPlayerView.PlayerCallback {
    public final AcyLivePlayer player;
    public boolean seeking;


    public ControlListener(AcyLivePlayer outer) {
        super(outer);
        this.player = outer;
    }
}
