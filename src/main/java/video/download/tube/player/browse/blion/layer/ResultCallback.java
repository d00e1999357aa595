/*
 * Serves as the picture download's callback, giving it the browser manager's context, reached
 * through the menu handler and the bridge.
 */
package video.download.tube.player.browse.blion.layer;

import android.content.Context;

import app.picture.SniffCallback;

public final class ResultCallback implements SniffCallback {
    public final MenuClickHandler handler;

    public ResultCallback(final MenuClickHandler menuClickHandler) {
        this.handler = menuClickHandler;
    }

    @Override
    public Context getContext() {
        return handler.bridge.manager.context;
    }
}
