/*
 * A bottom bar with two tabs (1 browser, 2 files) and buttons for back, forward, the window list
 * and cached items. Each tap is reported as one onItemClick number. Tab taps go through
 * setCurrent, which moves the blue tint and runs the shared weightAnimator only for a switch
 * between 1 and 2. The animator's update listener writes the weight into browserButton's layout
 * params and fades the icon against the navigation group. Its end listener hides that group once
 * it is fully faded. The owner pushes in the window count, the cached-item count and the enabled
 * state of back and forward.
 */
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

import androidx.core.content.ContextCompat;

import video.download.tube.player.browse.blion.R;

/**
 * Bottom navigation bar. The browser button's layout weight is animated between indicatorWeight and
 * maxWeight: it grows when the files tab is chosen and shrinks back when the browser tab is
 * chosen. The browser icon and the navigation group cross-fade as it changes.
 */
public class BottomBar extends LinearLayout {
    /**
     * These defaults apply unless the XML attributes override them in the constructor.
     */
    public float maxWeight = 1;
    public float indicatorWeight = 0.1f;
    public int animDuration = 500;

    public BottomBarListener listener;

    public View browserButton;
    public ImageView btnBrowser;
    public View filesButton;
    public ImageView btnFile;
    public View cacheButton;
    public View browserLayout;
    public View backButton;
    public View forwardButton;
    public View windowButton;
    public TextView windowCountText;
    public TextView sniffBubbleText;
    public LinearLayout.LayoutParams indicatorParams;

    public ValueAnimator weightAnimator;

    public Context context;
    /**
     * Selected tab: 1 browser, 2 files, 0 none. Because it starts at 1, a first tap on the browser
     * button is ignored.
     */
    public int current = 1;

    public BottomBar(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;

        // Forcing left-to-right keeps the button order and the weight layout the same under
        // right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);

        if (attrs != null) {
            // The attributes are the maximum weight, the minimum weight and the animation duration.
            // Each falls back to its field default when missing.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
            maxWeight = ta.getFloat(R.styleable.BottomBar_bb_maxWeight, maxWeight);
            indicatorWeight = ta.getFloat(R.styleable.BottomBar_bb_minWeight, indicatorWeight);
            animDuration = ta.getInteger(R.styleable.BottomBar_bb_animDuration, animDuration);
            ta.recycle();
        }

        inflate(context, R.layout.wgt_bottom_bar, this);
        browserButton = findViewById(R.id.btn_browser);
        btnBrowser = findViewById(R.id.iv_browser);
        filesButton = findViewById(R.id.btn_files);
        btnFile = findViewById(R.id.iv_files);
        cacheButton = findViewById(R.id.btn_cache);
        browserLayout = findViewById(R.id.ll_browser);
        backButton = findViewById(R.id.btn_back);
        forwardButton = findViewById(R.id.btn_forward);
        windowButton = findViewById(R.id.btn_window);
        windowCountText = findViewById(R.id.tv_window);
        sniffBubbleText = findViewById(R.id.tv_sniff_bubble);

        // Keeps the live params object, so later weight writes plus requestLayout resize the
        // button in place. It starts at indicatorWeight, which matches the browser tab being
        // selected.
        indicatorParams = (LinearLayout.LayoutParams) browserButton.getLayoutParams();
        indicatorParams.weight = indicatorWeight;

        browserButton.setOnClickListener(onClickListener);
        filesButton.setOnClickListener(onClickListener);
        cacheButton.setOnClickListener(onClickListener);

        browserLayout.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);
        forwardButton.setOnClickListener(onClickListener);
        windowButton.setOnClickListener(onClickListener);

        // A single animator is reused. setCurrent sets its start and end values for each switch.
        weightAnimator = new ValueAnimator();
        weightAnimator.setDuration(animDuration);
        weightAnimator.addListener(animatorListener);
        weightAnimator.addUpdateListener(updateListener);

        // These starting alphas match a weight of indicatorWeight, which is fraction 0.
        btnBrowser.setAlpha(0f);
        browserLayout.setAlpha(1f);
    }

    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animator) {
            // The group is made visible at the start so it can fade back in when the weight
            // shrinks.
            browserLayout.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // GONE only when the fade reached exactly 0. With the defaults, ending at weight 1
            // gives fraction 1 and group alpha 0. A run cancelled midway leaves the group visible.
            browserLayout.setVisibility(browserLayout.getAlpha() == 0 ? GONE : VISIBLE);
        }
    };

    private final ValueAnimator.AnimatorUpdateListener updateListener = valueAnimator -> {
        indicatorParams.weight = (float) valueAnimator.getAnimatedValue();
        // Maps the weight onto 0..1. With the defaults, a weight of 0.55 gives (0.55 - 0.1) / 0.9
        // = 0.5. This divides by zero if maxWeight equals indicatorWeight.
        float fraction = (indicatorParams.weight - indicatorWeight) / (maxWeight - indicatorWeight);
        btnBrowser.setAlpha(fraction);
        browserLayout.setAlpha(1 - btnBrowser.getAlpha());
        // Changing the params weight alone does not re-measure, so a layout pass is requested on
        // each frame.
        browserButton.requestLayout();
    };

    private final OnClickListener onClickListener = view -> {
        if (view == null) return;
        // Taps in the navigation group return here and never reach the tab logic below.
        if (view == backButton || view == forwardButton ||
                view == windowButton || view == browserLayout) {
            if (listener != null) {
                if (view == backButton) {
                    listener.onItemClick(this, ITEM_BACK);
                } else if (view == forwardButton) {
                    listener.onItemClick(this, ITEM_FORWARD);
                } else if (view == windowButton) {
                    listener.onItemClick(this, ITEM_WINDOW);
                }
            }
            return;
        }

        if (view == cacheButton) {
            if (listener != null) {
                listener.onItemClick(this, ITEM_CACHE);
            }
            return;
        }

        // If the view is neither tab button, newTab stays 0, the current tab loses its tint and
        // current becomes 0.
        int newTab = 0;
        if (view == browserButton) {
            // Tapping the already selected tab does nothing and does not notify the listener.
            if (current == 1) return;
            newTab = 1;
        } else if (view == filesButton) {
            if (current == 2) return;
            newTab = 2;
        }

        // The state is updated before the listener is called, so the listener sees the new current
        // value.
        setCurrent(newTab);
        if (listener != null) {
            if (current == 1) {
                listener.onItemClick(this, 1);
            } else if (current == 2) {
                listener.onItemClick(this, 2);
            }
        }
    };

    /**
     * Shows newTab as the selected tab (tint and weight animation) without telling the listener.
     */
    public void setCurrent(int newTab) {
        // Clears the old tab's tint before tinting the new one.
        if (current == 1) {
            btnBrowser.setImageTintList(null);
        } else if (current == 2) {
            btnFile.setImageTintList(null);
        }

        if (newTab == 1) {
            btnBrowser.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tint_blue)));
        } else if (newTab == 2) {
            btnFile.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tint_blue)));
        }

        // Only a direct switch between 1 and 2 animates. Switches to or from 0 only change the
        // tint.
        if (current == 1 && newTab == 2 ||
                newTab == 1 && current == 2) {
            // Restarting from the present weight lets a reversal continue smoothly. For example,
            // going back to the browser at weight 0.55 animates 0.55 to 0.1 over the full
            // duration.
            if (weightAnimator.isRunning()) weightAnimator.cancel();
            if (newTab == 1) {
                weightAnimator.setFloatValues(indicatorParams.weight, indicatorWeight);
            } else {
                weightAnimator.setFloatValues(indicatorParams.weight, maxWeight);
            }
            weightAnimator.start();
        }

        current = newTab;
    }

    public void setWindowCount(int count) {
        windowCountText.setText(String.valueOf(count));
    }

    public void setSniffCount(int count) {
        // Zero or a negative count hides the cache button. Counts above 99 show as 99, so 150
        // displays "99".
        if (count <= 0) {
            cacheButton.setVisibility(View.GONE);
        } else {
            cacheButton.setVisibility(View.VISIBLE);
            if (count > 99) count = 99;
            sniffBubbleText.setText(String.valueOf(count));
        }
    }

    public void setBackStatus(boolean enable) {
        // A disabled button ignores taps and is drawn at half opacity. The same rule applies to
        // forward.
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

    /**
     * Items 1 (browser tab) and 2 (files tab) are the tabs; the others are the ITEM_ buttons.
     */
    public static final int ITEM_BACK = 3;
    /**
     * These numbers differ from the tab numbers 1 and 2, so the listener can tell every item
     * apart.
     */
    public static final int ITEM_FORWARD = 4;
    public static final int ITEM_WINDOW = 5;
    public static final int ITEM_CACHE = 6;

    public interface BottomBarListener {
        void onItemClick(BottomBar bar, int item);
    }
}
