/*
 * Keeps a view visually in place while window insets animate, then eases it into its new layout
 * position. onPrepare records the view's screen Y before layout changes, and onStart measures it
 * again after. The difference becomes the view's translation, so it still appears where it was.
 * onProgress shrinks that offset toward zero, and onEnd clears it. The calls must come in that
 * order, because they share startY and translationY.
 */
package sheet;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Iterator;
import java.util.List;

public final class ScrollTranslationCallback extends WindowInsetsAnimationCompat.Callback {
    public final int[] location = new int[2];
    public int startY;
    public final View view;
    public int translationY;

    public ScrollTranslationCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final void onPrepare(WindowInsetsAnimationCompat animation) {
        this.view.getLocationOnScreen(this.location);
        this.startY = this.location[1];
    }

    @Override
    public final WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> list) {
        Iterator<WindowInsetsAnimationCompat> it = list.iterator();
        float fraction;
        while (it.hasNext()) {
            WindowInsetsAnimationCompat next = it.next();
            // only the animation of the type mask 8 moves the view
            if ((next.getTypeMask() & 8) != 0) {
                int i = this.translationY;
                fraction = next.getInterpolatedFraction();
                // The offset shrinks linearly with the interpolated fraction. With translationY
                // 120 and fraction 0.25, round(0.25 * -120) is -30, giving a translation of 90. At
                // fraction 1 it reaches 0.
                this.view.setTranslationY((float) (Math.round(fraction * ((float) (0 - i))) + i));
                break;
            }
        }
        return insets;
    }

    @Override
    public final WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
        this.view.getLocationOnScreen(this.location);
        // For example, startY 800 and a new Y of 500 give a translation of 300, which pushes the
        // view back down to its old spot.
        this.translationY = this.startY - this.location[1];
        this.view.setTranslationY((float) this.translationY);
        return bounds;
    }

    @Override
    public final void onEnd(WindowInsetsAnimationCompat animation) {
        this.view.setTranslationY(0.0f);
    }
}
