/*
 * Checks how consent gathering decides whether ads start. Each test clears the static flag and
 * consent singleton, then may store a consent status in the consent SDK's preferences file. It
 * runs the same gather call the main screen makes and idles the main looper so posted callbacks
 * finish. Finally it reads `AdsInitializer.initialized`, with the tests expecting not required
 * (nothing stored) and obtained (3) to start ads, and required but not given (2) to keep them off.
 */
package com.base.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Static flag shared by all tests; without this reset, one test's initialisation would
        // make the next test pass whatever it gathered.
        AdsInitializer.initialized.set(false);
        // Forces a fresh consent manager, so the status written by this test is the one read.
        ConsentManager.instance = null;
    }

    /** Gathers consent the way the main screen does, with the stored consent status given (0 = none yet). */
    private void gatherWithStoredStatus(int status) {
        // Writes only for a nonzero status, and uses commit so the value is stored before the
        // gather call reads it.
        if (status != 0) activity.getSharedPreferences("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__", 0)
                .edit().putInt("consent_status", status).commit();
        AdsInitializer.gatherConsentAndInitialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentNotRequiredInitialisesAdsAndLoadsTheInterstitialSlot() {
        // A non-null stub in the slot makes the later null check meaningful: the slot must have
        // been replaced, not just never set.
        AdsInitializer.interstitialAd = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(android.app.Activity activity) {
            }
        };
        gatherWithStoredStatus(0);
        assertTrue(AdsInitializer.initialized.get());
        // The slot was asked for a new interstitial; with no fill it is left empty.
        assertNull(AdsInitializer.interstitialAd);
    }

    @Test
    public void obtainedConsentInitialisesAds() {
        gatherWithStoredStatus(3);
        assertTrue(AdsInitializer.initialized.get());
    }

    @Test
    public void requiredButNotGivenConsentKeepsAdsOff() {
        // Status 2 is stored, and the test expects the initialised flag to stay false.
        gatherWithStoredStatus(2);
        assertFalse(AdsInitializer.initialized.get());
    }
}
