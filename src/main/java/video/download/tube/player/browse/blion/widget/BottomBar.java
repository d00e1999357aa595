package video.download.tube.player.browse.blion.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import content.ColorCompat;

import styleable.StyleableAttrs;

import video.download.tube.player.browse.blion.R;

/**
 * Bottom navigation bar. The browser button's layout weight is animated between minWeight and
 * maxWeight: it grows when the files tab is chosen and shrinks back when the browser tab is
 * chosen. The browser icon and the navigation group cross-fade as it changes.
 */
public class BottomBar extends LinearLayout {
    public float maxWeight = 1;
    public float minWeight = 0.1f;
    public int animDuration = 500;

    public BottomBarListener listener;

    public View browserButton;
    public ImageView browserIcon;
    public View filesButton;
    public ImageView filesIcon;
    public View cacheButton;
    public View browserLayout;
    public View backButton;
    public View forwardButton;
    public View windowButton;
    public TextView windowCountText;
    public TextView sniffBubbleText;
    public LinearLayout.LayoutParams browserButtonParams;

    public ValueAnimator weightAnimator;

    public Context context;
    /**
     * Tab 1 is the browser and tab 2 is files. The initial value matches the minimum weight and
     * hidden icon set below.
     */
    public int selectedTab = 1;

    public BottomBar(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;

        // Forced left to right so the button order and weight animation do not mirror in
        // right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);

        if (attrs != null) {
            // The attribute indexes are 2 for the maximum weight, 1 for the minimum weight and 0
            // for the animation duration. Each falls back to its field default when missing.
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.BOTTOM_BAR);
            maxWeight = ta.getFloat(2, maxWeight);
            minWeight = ta.getFloat(1, minWeight);
            animDuration = ta.getInteger(0, animDuration);
            ta.recycle();
        }

        inflate(context, R.layout.wgt_bottom_bar, this);
        browserButton = findViewById(R.id.btn_browser);
        browserIcon = findViewById(R.id.iv_browser);
        filesButton = findViewById(R.id.btn_files);
        filesIcon = findViewById(R.id.iv_files);
        cacheButton = findViewById(R.id.btn_cache);
        browserLayout = findViewById(R.id.ll_browser);
        backButton = findViewById(R.id.btn_back);
        forwardButton = findViewById(R.id.btn_forward);
        windowButton = findViewById(R.id.btn_window);
        windowCountText = findViewById(R.id.tv_window);
        sniffBubbleText = findViewById(R.id.tv_sniff_bubble);

        browserButtonParams = (LinearLayout.LayoutParams) browserButton.getLayoutParams();
        browserButtonParams.weight = minWeight;

        browserButton.setOnClickListener(onClickListener);
        filesButton.setOnClickListener(onClickListener);
        cacheButton.setOnClickListener(onClickListener);

        browserLayout.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);
        forwardButton.setOnClickListener(onClickListener);
        windowButton.setOnClickListener(onClickListener);

        // The duration is read once here, so changing animDuration later has no effect.
        weightAnimator = new ValueAnimator();
        weightAnimator.setDuration(animDuration);
        weightAnimator.addListener(animatorListener);
        weightAnimator.addUpdateListener(updateListener);

        browserIcon.setAlpha(0f);
        browserLayout.setAlpha(1f);
    }

    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animator) {
            browserLayout.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The navigation group is hidden only once it has fully faded out. When the weight
            // ends at maxWeight, the fraction is 1 and its alpha is 0.
            browserLayout.setVisibility(browserLayout.getAlpha() == 0 ? GONE : VISIBLE);
        }
    };

    private final ValueAnimator.AnimatorUpdateListener updateListener = valueAnimator -> {
        browserButtonParams.weight = (float) valueAnimator.getAnimatedValue();
        // Maps the weight onto 0..1. With the defaults, a weight of 0.55 gives (0.55 - 0.1) / 0.9
        // = 0.5. This divides by zero if maxWeight equals minWeight.
        float fraction = (browserButtonParams.weight - minWeight) / (maxWeight - minWeight);
        browserIcon.setAlpha(fraction);
        browserLayout.setAlpha(1 - browserIcon.getAlpha());
        browserButton.requestLayout();
    };

    private final OnClickListener onClickListener = view -> {
        if (view == null) return;
        // A click on browserLayout is consumed but notifies no listener.
        if (view == backButton || view == forwardButton ||
                view == windowButton || view == browserLayout) {
            if (listener != null) {
                if (view == backButton) {
                    listener.onBackClick();
                } else if (view == forwardButton) {
                    listener.onForwardClick();
                } else if (view == windowButton) {
                    listener.onWindowClick();
                }
            }
            return;
        }

        if (view == cacheButton) {
            if (listener != null) {
                listener.onCacheButtonClick();
            }
            return;
        }

        // If the view is neither tab button, newTab stays 0, the current tab loses its tint and
        // selectedTab becomes 0.
        int newTab = 0;
        if (view == browserButton) {
            if (selectedTab == 1) return;
            newTab = 1;
        } else if (view == filesButton) {
            if (selectedTab == 2) return;
            newTab = 2;
        }

        if (selectedTab == 1) {
            browserIcon.setImageTintList(null);
        } else if (selectedTab == 2) {
            filesIcon.setImageTintList(null);
        }

        if (newTab == 1) {
            browserIcon.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(context, R.color.tint_blue)));
        } else if (newTab == 2) {
            filesIcon.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(context, R.color.tint_blue)));
        }

        // Animates only for a direct switch between tabs 1 and 2. It starts from the current
        // weight, so cancelling mid-animation reverses smoothly.
        if (selectedTab == 1 && newTab == 2 ||
                newTab == 1 && selectedTab == 2) {
            if (weightAnimator.isRunning()) weightAnimator.cancel();
            if (newTab == 1) {
                weightAnimator.setFloatValues(browserButtonParams.weight, minWeight);
            } else {
                weightAnimator.setFloatValues(browserButtonParams.weight, maxWeight);
            }
            weightAnimator.start();
        }

        selectedTab = newTab;
        if (listener != null) {
            if (selectedTab == 1) {
                listener.onBrowserClick();
            } else if (selectedTab == 2) {
                listener.onFilesClick();
            }
        }
    };

    public void setWindowCount(int count) {
        windowCountText.setText(String.valueOf(count));
    }

    public void setSniffCount(int count) {
        if (count <= 0) {
            cacheButton.setVisibility(View.GONE);
        } else {
            cacheButton.setVisibility(View.VISIBLE);
            // The badge is capped at 99 so it fits; a count of zero or less hides the cache button
            // instead.
            if (count > 99) count = 99;
            sniffBubbleText.setText(String.valueOf(count));
        }
    }

    public void setBackStatus(boolean enable) {
        if (enable) {
            backButton.setEnabled(true);
            backButton.setAlpha(1);
        } else {
            backButton.setEnabled(false);
            backButton.setAlpha(0.5f);
        }
    }

    public void setForwardStatus(boolean enable) {
        if (enable) {
            forwardButton.setEnabled(true);
            forwardButton.setAlpha(1);
        } else {
            forwardButton.setEnabled(false);
            forwardButton.setAlpha(0.5f);
        }
    }

    public void setEventListener(BottomBarListener l) {
        listener = l;
    }

    public interface BottomBarListener {
        void onBackClick();

        void onForwardClick();

        void onWindowClick();

        void onBrowserClick();

        void onFilesClick();

        void onCacheButtonClick();
    }
}
