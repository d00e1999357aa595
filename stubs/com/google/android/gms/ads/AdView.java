package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads banner view (see BaseAdView): it never shows an ad.
 */
public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
