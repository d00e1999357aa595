package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import store.ProductItem;

@RunWith(RobolectricTestRunner.class)
public class BillingViewModelTest {
    private ComponentActivity activity;
    private BillingViewModel<?, ?> viewModel;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        viewModel = new BillingViewModel<>(app);
        activity.getLifecycle().addObserver(viewModel); // as the main screen does
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlineItPublishesTheSubscriptionsAndARefusedPurchaseStaysUnpaid() {
        List<ProductItem> products = viewModel.productsData.getValue();
        assertEquals(3, products.size());
        assertEquals("fast_vd_week", products.get(0).product);

        viewModel.getBillingClient().subscribe(activity, "fast_vd_month");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewModel.messageData.getValue());
    }

    @Test
    public void aReportedPurchaseIsPublishedOnMessageData() {
        viewModel.getBillingClient().listener.onProductsPurchased(Collections.singletonList(new ProductItem("fast_vd_week")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fast_vd_week", viewModel.messageData.getValue());
    }
}
