/*
 * Ad listener that ignores load failures and inherits every other AdListener callback.
 */
package com.base.common;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NoOpAdFailedListener extends AdListener {
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {

    }
}
