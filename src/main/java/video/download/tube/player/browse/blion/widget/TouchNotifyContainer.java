package video.download.tube.player.browse.blion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The search page's container; it keeps the listener the page hands it for its touches.
 */
public class TouchNotifyContainer extends FrameLayout {
    public OnTouchNotify event;

    public TouchNotifyContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEvent(OnTouchNotify event) {
        // Only stored; a later call replaces the listener, and null clears it.
        this.event = event;
    }

    /**
     * Declares no methods; the container only keeps the listener.
     */
    public interface OnTouchNotify {
    }
}
