package com.base.common;

import android.app.Activity;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.an;
import com.google.android.gms.internal.ads.g30;
import com.google.android.gms.internal.ads.qw;

import video.download.tube.player.browse.blion.R;

import w4.v2_2;

/**
 * Inflates the small native template, fills it from the loaded ad and places it in the container.
 */
public final class NativeAdRenderer implements d5.b_2.c_2 {
    public final Activity activity;
    public final ViewGroup view;
    public final AdsInitializer.OnConsentCompleteListener callback;

    public NativeAdRenderer(FragmentActivity activity, FrameLayout view) {
        this.activity = activity;
        this.view = view;
        // Always null here, so the final lookup in a never runs.
        this.callback = null;
    }

    @Override
    public void a(qw nativeAd) {
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.gnt_small_template_view, null);

        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.primary));
        // Body, price, store and advertiser views are set to null, so their branches below do
        // nothing.
        adView.setBodyView(null);
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        adView.setIconView(adView.findViewById(com.coder.ffmpeg.R.id.icon));
        adView.setPriceView(null);
        adView.setStarRatingView(adView.findViewById(R.id.rating_bar));
        adView.setStoreView(null);
        adView.setAdvertiserView(null);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.b());

        // Hide the views of missing assets, fill in the others.
        if (nativeAd.a() == null) {
            // Each asset branch checks the view because the template may not bind that view.
            if (adView.getBodyView() != null) {
                // INVISIBLE keeps the layout space, unlike the icon, which uses GONE.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getBodyView() != null) {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.a());
            }
        }

        if (nativeAd.f() == null) {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.f());
            }
        }

        // The icon is a field, not a getter, and its drawable lives in its b member.
        if (nativeAd.c == null) {
            if (adView.getIconView() != null) {
                adView.getIconView().setVisibility(View.GONE);
            }
        } else {
            if (adView.getIconView() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.c.b);
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.h() == null) {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.h());
            }
        }

        if (nativeAd.j() == null) {
            if (adView.getStoreView() != null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getStoreView() != null) {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.j());
            }
        }

        if (nativeAd.i() == null) {
            if (adView.getStarRatingView() != null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            }
        } else {
            // The rating is set before showing so the bar never displays a stale value.
            if (adView.getStarRatingView() != null) {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.i().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.e() == null) {
            if (adView.getAdvertiserView() != null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getAdvertiserView() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.e());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // Register the populated view with the native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        v2_2 mediaContent = nativeAd.g();
        // Controller and delegate come from the media content to detect video ads.
        q4.q_2 vc = mediaContent.b;
        an mediaContentDelegate = mediaContent.a;

        try {
            // The delegate is queried twice; a RemoteException is logged and the ad still shows.
            if (mediaContentDelegate.e() != null) {
                vc.b(mediaContentDelegate.e());
            }
        } catch (RemoteException e) {
            g30.e("Exception occurred while getting video controller", e);
        }
        boolean isVideo;
        // Reads the controller state under its own lock to match other threads writing it.
        synchronized (vc.a) {
            isVideo = vc.b != null;
        }

        // Only video ads get a lifecycle listener; static ads skip it.
        if (isVideo) {
            vc.a(new NoOpVideoCallback());
        }

        // Show the ad.
        ViewGroup containerView = view;
        // Clears previous ads so the container holds exactly one native view.
        containerView.removeAllViews();
        containerView.addView(adView);
        if (callback != null) {
            adView.findViewById(R.id.native_layout);
        }
    }
}
