package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads banner base view (see MobileAds): it keeps only its listener
 * (size and ad unit are not read), and never shows an ad. A load reports no fill (code 3) to the listener set at that
 * time, on the main thread, as the interstitial stand-in does.
 */
public abstract class BaseAdView extends FrameLayout {
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the SDK, this does not throw when no size or ad unit was set.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill", "com.google.android.gms.ads"));
            }
        });
    }
}
