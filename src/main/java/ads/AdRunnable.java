/*
 * Runs one of two deferred calls chosen by mode, using four untyped argument slots that each
 * branch casts to its own types. Mode 0 starts an ad load, and any other mode forwards an event to
 * a handler.
 */
package ads;

import adrequest.AdRequest;

import android.content.Context;

import com.google.android.gms.internal.ads.ds;
import com.google.android.gms.internal.ads.el2;
import com.google.android.gms.internal.ads.fl2;
import com.google.android.gms.internal.ads.ok2;
import com.google.android.gms.internal.ads.sx;
import com.google.android.gms.internal.ads.tk2;
import com.google.android.gms.internal.ads.wk2;

public final class AdRunnable implements Runnable {

    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public AdRunnable(final Object first, final Object second, final Object third, final Object fourth, final int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void run() {
        // What each slot holds depends on mode: in mode 0 they are context, ad unit id, request
        // and callback, while otherwise the second slot is the handler and the third the event.
        switch (mode) {
            case 0: {
                Context context = (Context) first;
                String adUnitId = (String) second;
                AdRequest request = (AdRequest) third;
                AbstractAdTask task = (AbstractAdTask) fourth;
                try {
                    ds loader = new ds(context, adUnitId);
                    loader.f(request.internalRequest, task);
                } catch (final IllegalStateException exception) {
                    // An IllegalStateException from the load is not rethrown; it is passed with
                    // the label InterstitialAd.load to sx.a(context).c.
                    sx
                            .a(context).c("InterstitialAd.load", exception);
                }
                break;
            }
            default: {
                wk2 source = ((el2) first).a;
                ok2 event = (ok2) third;
                fl2 handler = (fl2) second;
                tk2 extra = (tk2) fourth;
                handler.h(0, source, event, extra);
                break;
            }
        }
    }
}
