/*
 * Opens an ad overlay, either directly through the overlay opener or by starting the ad activity
 * with the overlay info packed into an intent, and also copies raw byte arrays to and from
 * streams. launchOverlay picks its path from fields s and k of the info parcel. Both paths use
 * helpers held by AdsGlobals.instance.
 */
package ads.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.zl0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import core.AdsGlobals;
import listener.AdOverlayListener;
import overlay.AdOverlayConfig;
import overlay.AdOverlayOpener;
import overlay.OverlayExtras;
import util.ActivityStarter;

public final class AdOverlayLauncher implements Serializer {
  public static AdOverlayLauncher instance;

  /**
   * Lazily creates the shared instance; being synchronized, concurrent first calls create only
   * one.
   */
  public static synchronized void initialize() {
    if (instance == null) {
      instance = new AdOverlayLauncher();
    }
  }

  public static final void launchOverlay(Context context,
                                         AdOverlayInfoParcel adOverlayInfo,
                                         boolean shouldCallOnOverlayOpened) {
    AdOverlayListener listener;

    // The direct path is taken only when s is 4 and k is null; every other combination falls
    // through to starting the activity.
    if (adOverlayInfo.s == 4 && adOverlayInfo.k == null) {
      if ((listener = adOverlayInfo.j) != null) {
        listener.onOverlayLaunched();
      }
      zl0 adView = adOverlayInfo.C;
      if (adView != null) {
        adView.J();
      }
      // l is dereferenced unchecked, so it must be non-null on this path.
      Activity activity = adOverlayInfo.l.g();
      AdOverlayConfig adOverlayConfig = adOverlayInfo.i;
      // The activity replaces the given context only when a config exists, asks for it, and an
      // activity is available.
      if (adOverlayConfig != null && adOverlayConfig.preferActivityContext && activity != null) {
        context = activity;
      }
      AdOverlayOpener adOverlayOpener = AdsGlobals.instance.adOverlayOpener;
      OverlayExtras extras = adOverlayConfig != null ? adOverlayConfig.extras : null;
      // Extras are passed as null when there is no config.
      AdOverlayOpener.open(context, adOverlayConfig, adOverlayInfo.q, extras);
      return;
    }

    Intent intent = new Intent();
    intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
    intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar",
                    adOverlayInfo.u.l);
    intent.putExtra("shouldCallOnOverlayOpened", shouldCallOnOverlayOpened);
    // The parcel is wrapped in a bundle stored under the same key as the extra.
    Bundle bundle = new Bundle(1);
    bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfo);
    intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle);
    if (!(context instanceof Activity)) {
      // Started from a non-activity context, so a new task is required.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    ActivityStarter activityStarter = AdsGlobals.instance.activityStarter;
    ActivityStarter.startActivity(context, intent);
  }

  @Override
  public void write(OutputStream os, Object obj) throws IOException {
    // obj must be a byte array or null, or the cast throws; null writes nothing.
    byte[] bytes = (byte[])obj;
    if (bytes != null) {
      os.write(bytes, 0, bytes.length);
    }
  }

  @Override
  public Object read(InputStream is) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] tmp = new byte[1024];
    int len;
    // Copies until read returns -1, so it blocks until the source ends; for example, 2500 bytes
    // may arrive as chunks of 1024, 1024 and 452.
    while ((len = is.read(tmp)) >= 0) {
      bytes.write(tmp, 0, len);
    }

    // An empty stream yields a zero-length array, not null.
    return bytes.toByteArray();
  }
}
