/*
 * Entry point for ads. gatherConsentAndInitialize asks ConsentManager for consent, and once the
 * status permits ads it initializes the Mobile Ads SDK a single time; completion of that call
 * reaches initialize, which loads an interstitial. AdReloadCallback also calls initialize after
 * each dismissal or failed show, so the static interstitialAd field holds one loaded ad at a time.
 */
package com.base.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.ump.ConsentInformation;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdsInitializer {

    /**
     * Set by the first consent result that permits ads and never reset here, so later consent
     * results skip SDK initialization.
     */
    public final static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Starts an asynchronous load whose outcome arrives in AdLoadCallback rather than as a return
     * value.
     */
    public static void initialize(final Context context) {
        AdRequest.Builder request = new AdRequest.Builder();
        InterstitialAd.load(
                context,
                "ca-app-pub-0000000000000000/0000000000",
                request.build(),
                new AdLoadCallback(context)
        );
    }

    /**
     * Has no methods; NativeAdRenderer only checks a reference of this type for null.
     */
    public interface OnConsentCompleteListener {
    }

    /**
     * Written only by the load and full-screen callbacks; null whenever no loaded ad is held.
     */
    public static InterstitialAd interstitialAd;

    public GenericCallback<Integer> resultCallback;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public RewardedAd rewardedAd;

    public static void gatherConsentAndInitialize(Activity activity) {
        ConsentManager consentManager = ConsentManager.getInstance(activity);
        consentManager.requestConsent(activity, new ConsentManager.ConsentCallback() {
            @Override
            public void onConsentGatheringComplete() {
                final ConsentInformation consentInformation = consentManager.consentInformation;
                int consentStatus = consentInformation.getConsentStatus();
                // Consent status NOT_REQUIRED or OBTAINED allows initializing ads.
                if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED
                        || consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                    if (!initialized.getAndSet(true)) {
                        MobileAds.initialize(activity, new AdsInitCallback(activity));
                    }
                }
            }
        });
    }
}
