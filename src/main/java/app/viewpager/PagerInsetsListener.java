/*
 * Spreads window insets over every child of a ViewPager, so each page gets the full system-window
 * insets instead of the first child consuming them. The pager first applies the insets itself. If
 * they are not consumed, the same insets go to each child in turn, and a reused Rect keeps the
 * smallest inset seen on each side. The pager then returns its own insets with the system-window
 * values replaced by those minima.
 */
package app.viewpager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

public final class PagerInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * Scratch rectangle reused on every call, so an insets pass allocates nothing; each pass
     * overwrites it before reading it.
     */
    public final Rect tempRect;
    public final ViewPager mViewPager;

    public PagerInsetsListener(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
        this.tempRect = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat windowInsetsCompat = ViewCompat.onApplyWindowInsets(view, insets);
        // Consumed insets have nothing left to hand out, so they are returned unchanged and no
        // child is visited.
        if (windowInsetsCompat.isConsumed()) {
            return windowInsetsCompat;
        } else {
            int left = windowInsetsCompat.getSystemWindowInsetLeft();
            Rect rect = this.tempRect;
            rect.left = left;
            rect.top = windowInsetsCompat.getSystemWindowInsetTop();
            rect.right = windowInsetsCompat.getSystemWindowInsetRight();
            rect.bottom = windowInsetsCompat.getSystemWindowInsetBottom();
            ViewGroup viewGroup = this.mViewPager;
            int childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View childAt = viewGroup.getChildAt(i);
                // Every child is given the pager's insets, not what the previous child returned,
                // so one page consuming insets cannot leave the next page without them.
                WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(childAt, windowInsetsCompat);
                // Example: the pager's top inset is 24, child A returns top 0 and child B returns
                // 24; the running minimum goes 24, then 0, then stays 0, so the reported top is 0.
                rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
                rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
                rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
                rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
            }

            // With no children the loop never runs, so the Rect still holds the pager's own insets
            // and the result equals them.
            return windowInsetsCompat.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
