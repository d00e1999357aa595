package w4;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.rw;
import com.google.android.gms.internal.ads.sm;

/**
 * Stand-in for the Google Mobile Ads internal ad loader builder (AdLoader.Builder.b), which no
 * registry serves: y4 registers the native ad listener, F1 the native ad options. The stand-in's
 * AdLoader serves no ad, so neither is ever used.
 */
public final class g0_2 {
    public rw nativeListener;
    public sm nativeOptions;

    public void y4(rw listener) throws RemoteException {
        nativeListener = listener;
    }

    public void F1(sm options) throws RemoteException {
        nativeOptions = options;
    }
}
