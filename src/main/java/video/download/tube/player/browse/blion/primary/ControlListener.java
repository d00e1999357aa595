package video.download.tube.player.browse.blion.primary;

import player.VideoPlayerView;

/**
 * Player callbacks for AcyLivePlayer; seeking records whether a seek is in progress.
 */
public final class ControlListener implements VideoPlayerView.PlayerCallback {
    public final AcyLivePlayer player;
    public boolean seeking;


    public ControlListener(AcyLivePlayer outer) {
        this.player = outer;
    }
}
