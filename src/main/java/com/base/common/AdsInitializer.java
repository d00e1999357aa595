package com.base.common;

import a6.k1_2;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.g30;
import com.google.android.gms.internal.ads.ik;
import com.google.android.gms.internal.ads.pl;
import com.google.android.gms.internal.ads.xt;
import com.google.android.gms.internal.ads.y20;
import com.google.android.gms.internal.ads.yj;

import java.util.concurrent.atomic.AtomicBoolean;

import w4.o2_2;
import w4.p2;
import w4.q2_2;

public final class AdsInitializer {

    /**
     * Set once per process so the SDK startup sequence below runs at most once.
     */
    public final static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize(final Context context) {
        q4.e.a_2 request = new q4.e.a_2();
        // Requests an interstitial; the callback stores it in interstitialAd when it arrives.
        z4.a_2.b(
                context,
                "ca-app-pub-0000000000000000/0000000000",
                new q4.e(request),
                new AdLoadCallback(context)
        );
    }

    public interface OnConsentCompleteListener {
    }

    /**
     * Shared slot for the latest loaded interstitial; null while none is ready.
     */
    public static z4.a_2 interstitialAd;

    public ResultCallback<Integer> resultCallback;
    public h5.a_2 rewardedInterstitialAd;
    public g5.b_2 rewardedAd;

    public static void gatherConsentAndInitialize(Activity activity) {
        ConsentManager consentManager = ConsentManager.Companion.getInstance(activity);
        consentManager.gatherConsent(activity, new ConsentManager.OnConsentGatheringCompleteListener() {
            @Override
            public void onConsentGatheringComplete() {
                final k1_2 consentInformation = consentManager.consentInformation;
                // Reads the stored status only when consent information is available, else treats
                // it as 0.
                int consentStatus = consentInformation.a()
                        ? consentInformation.a.b.getInt("consent_status", 0) : 0;
                // Consent status 1 or 3 allows initializing ads.
                if (consentStatus == 1 || consentStatus == 3) {
                    // getAndSet makes concurrent consent callbacks race safely; only the first one
                    // proceeds.
                    if (!initialized.getAndSet(true)) {
                        AdsInitCallback initCallback = new AdsInitCallback(activity);
                        q2_2 settingManager = q2_2.c();
                        Object lock = settingManager.a;
                        // Queue the callback while initialization is running; start it otherwise.
                        initialization:
                        {
                            synchronized (lock) {
                                // A startup already in progress: the callback is queued and fires
                                // when it finishes.
                                if (settingManager.c) {
                                    settingManager.b.add(initCallback);
                                    break initialization;
                                }
                                // Startup already done: the callback runs immediately instead of
                                // waiting.
                                if (settingManager.d) {
                                    settingManager.b();
                                    initCallback.a();
                                    break initialization;
                                }
                                // Marks startup as in progress before leaving the lock so later
                                // callers queue up.
                                settingManager.c = true;
                                settingManager.b.add(initCallback);
                            }
                            // Checked after queuing, so a null activity leaves the in-progress
                            // flag set.
                            if (activity == null) {
                                throw new IllegalArgumentException("Context cannot be null.");
                            }
                            synchronized (settingManager.e) {
                                try {
                                    settingManager.a(activity);
                                    settingManager.f.Y1(new p2(settingManager));
                                    settingManager.f.R0(new xt());
                                } catch (RemoteException ex) {
                                    g30.h("MobileAdsSettingManager initialization failed", ex);
                                }
                                ik.a(activity);
                                threadSelection:
                                {
                                    // Flag checks choose whether startup runs on a background
                                    // executor or the calling thread.
                                    if ((Boolean) pl.a.d()) {
                                        yj flag = ik.p9;
                                        if ((Boolean) w4.r_2.d.c.a(flag)) {
                                            g30.b("Initializing on bg thread");
                                            y20.a.execute(new q2.d0_2(settingManager, activity));
                                            break threadSelection;
                                        }
                                    }
                                    if ((Boolean) pl.b.d()) {
                                        yj flag = ik.p9;
                                        if ((Boolean) w4.r_2.d.c.a(flag)) {
                                            y20.b.execute(new o2_2(settingManager, activity));
                                        } else {
                                            g30.b("Initializing on calling thread");
                                            settingManager.e(activity);
                                        }
                                    } else {
                                        g30.b("Initializing on calling thread");
                                        settingManager.e(activity);
                                    }
                                }
                            }
                        }
                        MobileAds.a();
                    }
                }
                // Reads the privacy-options requirement only when consent information is
                // available.
                if (consentInformation.a()) {
                    androidx.activity.h_2.f(consentInformation.a
                            .b.getString("privacy_options_requirement_status", "UNKNOWN"));
                }
            }
        });
    }
}
