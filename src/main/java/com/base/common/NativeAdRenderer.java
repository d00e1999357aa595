/*
 * Renders a loaded native ad into a container. Each load inflates a small template layout and
 * binds the headline, call-to-action, icon and star-rating views. It hides the view of any asset
 * the ad lacks and fills the rest, then registers the view with the ad. Finally it replaces
 * whatever the container held. The container given to the constructor is shared by every load, so
 * only the latest ad stays visible.
 */
package com.base.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import video.download.tube.player.browse.blion.R;

public final class NativeAdRenderer implements NativeAd.OnNativeAdLoadedListener {
    /**
     * Supplies the layout inflater used for each rendered ad.
     */
    public final Activity activity;
    /**
     * Container whose children are replaced by each rendered ad.
     */
    public final ViewGroup view;
    public final AdsInitializer.OnConsentCompleteListener callback;

    public NativeAdRenderer(Activity activity, FrameLayout view) {
        this(activity, view, null);
    }

    public NativeAdRenderer(Activity activity, FrameLayout view, AdsInitializer.OnConsentCompleteListener callback) {
        this.activity = activity;
        this.view = view;
        // Null from the two-argument constructor, so the final lookup never runs then.
        this.callback = callback;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Inflated without a parent, so the template root takes the container's default layout
        // parameters when it is added below.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.gnt_small_template_view, null);

        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.primary));
        // Because body, price, store and advertiser are bound to null, their blocks below find no
        // view and change nothing.
        adView.setBodyView(null);
        // The ids must resolve to a TextView headline, a Button call to action, an ImageView icon
        // and a RatingBar rating, or the casts below throw ClassCastException.
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        adView.setIconView(adView.findViewById(R.id.icon));
        adView.setPriceView(null);
        adView.setStarRatingView(adView.findViewById(R.id.rating_bar));
        adView.setStoreView(null);
        adView.setAdvertiserView(null);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the views of missing assets, fill in the others.
        if (nativeAd.getBody() == null) {
            if (adView.getBodyView() != null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getBodyView() != null) {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        if (nativeAd.getCallToAction() == null) {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        // A missing icon is set to GONE and frees its space in the layout. The other missing
        // assets are INVISIBLE and keep theirs.
        if (nativeAd.getIcon() == null) {
            if (adView.getIconView() != null) {
                adView.getIconView().setVisibility(View.GONE);
            }
        } else {
            if (adView.getIconView() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.getPrice() == null) {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (nativeAd.getStore() == null) {
            if (adView.getStoreView() != null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getStoreView() != null) {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (nativeAd.getStarRating() == null) {
            if (adView.getStarRatingView() != null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            }
        } else {
            // getStarRating returns a Double, so a rating of 4.5 is set on the bar as 4.5f.
            if (adView.getStarRatingView() != null) {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.getAdvertiser() == null) {
            if (adView.getAdvertiserView() != null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getAdvertiserView() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // Register the populated view with the native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        // Only ads with video content get a lifecycle callback, and that callback ignores the
        // single event it overrides.
        boolean isVideo = vc.hasVideoContent();

        if (isVideo) {
            vc.setVideoLifecycleCallbacks(new NoOpVideoCallback());
        }

        // Show the ad.
        ViewGroup containerView = view;
        // Clearing first means a second load into the same container replaces the earlier ad
        // instead of sitting beside it.
        containerView.removeAllViews();
        containerView.addView(adView);
        if (callback != null) {
            adView.findViewById(R.id.native_layout);
        }
    }
}
