/*
 * onGlobalLayout only clears flag i when it is set. a() throws NullPointerException, because it
 * throws null.
 */
package com.gyf.immersionbar;

import android.view.ViewTreeObserver;

public final class d_2 implements ViewTreeObserver.OnGlobalLayoutListener {

    public boolean i;

    public final void a() {
        throw null;
    }

    @Override
    public void onGlobalLayout() {
        if (!i) {
            return;
        }
        i = false;
    }
}
