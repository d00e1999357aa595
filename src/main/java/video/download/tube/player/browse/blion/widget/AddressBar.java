/*
 * A vertical address bar made of a clickable address area, a refresh/stop button, a more button
 * and a striped ProgressBar. Taps go to one AddressBarListener. The owner pushes in the title, the
 * load progress and the refresh/stop mode.
 */
package video.download.tube.player.browse.blion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import video.download.tube.player.browse.blion.R;

public class AddressBar extends LinearLayout {
    public AddressBarListener listener;

    public View addressContainer;
    public ImageView refreshButton;
    public ImageView moreButton;
    public TextView addressText;
    public ProgressBar progressBar;

    public Context context;
    /**
     * Set only by setRefreshOrStop. It decides which callback the refresh button fires.
     */
    public boolean loading;

    public AddressBar(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;

        setOrientation(VERTICAL);
        // The layout must be inflated into this view before the findViewById calls below can find
        // its children.
        inflate(context, R.layout.wgt_address_bar, this);

        addressContainer = findViewById(R.id.container_address);
        addressText = findViewById(R.id.tv_address);
        refreshButton = findViewById(R.id.btn_refresh);
        moreButton = findViewById(R.id.btn_more);
        progressBar = findViewById(R.id.progress);

        // Starts the bar half filled before any load progress is reported.
        progressBar.setProgress(50);

        addressContainer.setOnClickListener(onClickListener);
        refreshButton.setOnClickListener(onClickListener);
        moreButton.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all three views and dispatches by view identity. Taps are dropped while
     * no listener is set.
     */
    private final OnClickListener onClickListener = v -> {
        if (v == refreshButton) {
            if (listener != null) {
                // When loading is true (refresh icon), a tap calls onRefresh. When false (close
                // icon), a tap calls onStop.
                if (loading) {
                    listener.onRefresh();
                } else {
                    listener.onStop();
                }
            }
        } else if (v == addressContainer) {
            if (listener != null) {
                listener.onClickAddress();
            }
        } else if (v == moreButton) {
            if (listener != null) {
                listener.onClickMoreButton(moreButton);
            }
        }
    };

    public void setTitle(String title) {
        addressText.setText(title);
    }

    public void setLoadProgress(int progress) {
        // ProgressBar clamps the value to 0..100, and 100 starts its closing sweep.
        progressBar.setProgress(progress);
    }

    public void setEventListener(AddressBarListener l) {
        listener = l;
    }

    public void setRefreshOrStop(boolean refresh) {
        if (refresh) {
            loading = true;
            refreshButton.setImageResource(R.mipmap.icon_refresh);
        } else {
            loading = false;
            refreshButton.setImageResource(R.mipmap.menu_close);
        }
    }

    public interface AddressBarListener {
        void onClickMoreButton(View v);

        void onClickAddress();

        void onRefresh();

        void onStop();
    }
}
