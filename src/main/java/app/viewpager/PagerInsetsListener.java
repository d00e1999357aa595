package app.viewpager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

public final class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final Rect tempRect;
    public final ViewPager mViewPager;

    public PagerInsetsListener(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
        this.tempRect = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat windowInsetsCompat = ViewCompat.m(view, insets);
        if (windowInsetsCompat.a.m()) {
            return windowInsetsCompat;
        } else {
            int left = windowInsetsCompat.c();
            Rect rect = this.tempRect;
            rect.left = left;
            rect.top = windowInsetsCompat.e();
            rect.right = windowInsetsCompat.d();
            rect.bottom = windowInsetsCompat.b();
            ViewGroup viewGroup = this.mViewPager;
            int childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View childAt = viewGroup.getChildAt(i);
                WindowInsetsCompat windowInsetsCompat2 = ViewCompat.b(childAt, windowInsetsCompat);
                rect.left = Math.min(windowInsetsCompat2.c(), rect.left);
                rect.top = Math.min(windowInsetsCompat2.e(), rect.top);
                rect.right = Math.min(windowInsetsCompat2.d(), rect.right);
                rect.bottom = Math.min(windowInsetsCompat2.b(), rect.bottom);
            }

            return windowInsetsCompat.g(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
