/*
 * Builds the browser's home page: a menu button with a red update marker, a search box and an ad
 * slot. Clicks on the menu button and the search box go to the Listener set through
 * setEventListener, and are dropped while none is set. A native ad is requested only when the user
 * is unsubscribed and the run-count and download checks in the constructor all pass. The ad
 * container is then hidden when a subscription-purchase message arrives on the command bus.
 */
package video.download.tube.player.browse.blion.layer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.AdsInitializer;
import com.base.common.CommandBus;
import com.base.common.NativeAdRenderer;
import com.base.common.NoOpAdLoadFailedListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.internal.ads.g30;
import com.google.android.gms.internal.ads.rw;
import com.google.android.gms.internal.ads.sm;

import app.init.NetworkUtils;

import video.download.tube.player.browse.blion.R;

import w4.g0_2;
import w4.o3_2;

public class BrowserHome extends FrameLayout implements AdsInitializer.OnConsentCompleteListener {
    public Activity activity;
    public ImageView menuButton;
    public View menuRedPoint;
    public View searchView;
    public Listener listener;
    public FrameLayout adContainer;
    /**
     * Hides the ad slot once a subscription is bought, so the ad disappears without the view being
     * rebuilt.
     */
    private final CommandBus subscriptionCallback = new CommandBus() {
        @Override
        public void dispatch(Bundle data, String topic) {
            if (TextUtils.equals(topic, "cmd_bus_purchase_subscription")) {
                if (adContainer != null) {
                    adContainer.setVisibility(GONE);
                }
            }
        }
    };

    public BrowserHome(Context context, AttributeSet attr) {
        super(context, attr);
        // The view must be inflated with an Activity context; with any other context this cast
        // throws ClassCastException.
        activity = (Activity) context;
        inflate(activity, R.layout.lay_home, this);

        // All four checks must hold: not subscribed, isOpenId true, more app runs than the
        // server-set threshold, and a finished first download. For example, 5 runs against a
        // threshold of 3 pass, while 3 against 3 do not. If any check fails, adContainer stays
        // null.
        if (!NetworkUtils.isSubscribed() && NetworkUtils.isOpenId() && NetworkUtils.getAppRunTimes() > NetworkUtils.getServerConfigRunTimes() && NetworkUtils.isFirstDownloadFinished()) {
            adContainer = findViewById(R.id.ads);
            // load a native ad with muted video into the ads container
            AdLoader.Builder adBuilder = new AdLoader.Builder(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            g0_2 loaderBuilder = adBuilder.b;
            // The renderer is given the activity, the slot it fills and this view.
            NativeAdRenderer nativeAdListener = new NativeAdRenderer(activity, adContainer, this);
            // Each setup step catches and logs its own RemoteException, so a failure in one step
            // does not skip the later steps or the load.
            try {
                loaderBuilder.y4(new rw(nativeAdListener));
            } catch (RemoteException e) {
                g30.h("Failed to add google native ad listener", e);
            }
            VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
            videoBuilder.a = true;
            VideoOptions videoOptions = new VideoOptions(videoBuilder);
            try {
                loaderBuilder.F1(new sm(4, false, -1, false, 1, new o3_2(videoOptions), false, 0, 0, false));
            } catch (RemoteException e) {
                g30.h("Failed to specify native ad options", e);
            }
            adBuilder.withAdListener(new NoOpAdLoadFailedListener());
            AdLoader adLoader = adBuilder.build();
            // The request is sent from the constructor, so the ad starts loading as soon as the
            // home view is built.
            adLoader.loadAd(new AdRequest(new AdRequest.Builder()));
        }

        // Registered whether or not an ad was requested, which is why dispatch checks adContainer
        // for null; paired with unregister() in onDetachedFromWindow.
        subscriptionCallback.register(activity, "cmd_bus_purchase_subscription");

        // Both clickable views share one listener, which tells them apart by identity.
        menuButton = findViewById(R.id.menu);
        menuButton.setOnClickListener(clickEvent);
        menuRedPoint = findViewById(R.id.menu_red_point);

        searchView = findViewById(R.id.fl_search);
        searchView.setOnClickListener(clickEvent);
    }

    private final View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch checks the listener for null because setEventListener may not have been
            // called yet.
            if (v == menuButton) {
                if (listener != null) {
                    listener.onOpenMenu();
                }
            } else if (v == searchView) {
                if (listener != null) {
                    listener.onOpenSearch();
                }
            }
        }
    };

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscriptionCallback.unregister();
    }

    /**
     * Marks the menu button with the red point (an update is available).
     */
    public void showMenuRedPoint() {
        menuRedPoint.setVisibility(VISIBLE);
    }

    public void setEventListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onOpenMenu();

        void onOpenSearch();
    }
}
