/*
 * Robolectric test of BillingActivity. It checks that the subscription list is built, and that a
 * tap on a product ends with a toast naming it, the state label still "Not subscribed" and the
 * "subscribe" preference false.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.init.NetworkUtils;
import video.download.tube.player.browse.blion.R;

@RunWith(RobolectricTestRunner.class)
public class BillingScreenTest {

    @Test
    public void listsTheSubscriptionsAndAPurchaseIsRefusedAsUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the screen builds a new view model instead of reusing one from an earlier
        // test.
        BillingActivity.viewModel = null;
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // A connectivity broadcast is sent, then the main looper's queue is run so the posted
        // work, including the product rows, is done before the checks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout products = screen.findViewById(R.id.product_list);
        assertEquals(3, products.getChildCount());
        assertEquals("Subscribe: fast_vd_month", ((TextView) products.getChildAt(1)).getText().toString());

        // The click's result also arrives through the looper, hence the second idle.
        products.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("fast_vd_month"));
        assertEquals("Not subscribed", ((TextView) screen.findViewById(R.id.tv_state)).getText().toString());
        assertFalse(NetworkUtils.prefs.getBoolean("subscribe", false));
    }
}
