package video.download.tube.player.browse.blion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Root of a browser tab: the address bar (first child) above the page. While expanded the page
 * takes the whole height and the bar is hidden; state 2 brings the bar back.
 */
public class SlideLayout extends LinearLayout {
    public boolean expanded;
    public int state;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows or hides the bar as state says: 2 shows it, any other value hides it.
     */
    public void applyState() {
        // Only state 2 shows the bar; 0, 1 or any other value expands the page.
        expanded = state != 2;
        View bar = getChildAt(0);
        // With no child there is no bar, but expanded is still updated.
        if (bar != null) {
            bar.setVisibility(expanded ? GONE : VISIBLE);
        }
    }
}
