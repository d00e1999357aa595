package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import store.BillingEventListener;
import store.ProductItem;

/**
 * Stand-in for the Google Play Billing wrapper (a BillingConnector, as the app names it), which no
 * registry serves. It talks to no store and always answers unpaid: after connect() the listener gets
 * one product per subscription id and an empty list of purchases; a subscription request is refused
 * with a message (onBillingError). It never reports a purchase itself. Answers come on the main thread.
 */
public class BillingConnection {
    public List<String> subscriptionIds = new ArrayList<>();
    public boolean autoAcknowledge;
    public boolean autoConsume;
    public boolean loggingEnabled;
    public BillingEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BillingConnection(Context context) {
    }

    public void connect() {
        main.post(() -> {
            if (listener == null) return;
            List<ProductItem> products = new ArrayList<>();
            for (String id : subscriptionIds) products.add(new ProductItem(id));
            listener.onProductsFetched(products);
            listener.onPurchasedProductsFetched(Collections.emptyList());
        });
    }

    public void subscribe(Activity activity, String productId) {
        main.post(() -> {
            if (listener != null) listener.onBillingError(this, "Purchases are not served here: " + productId);
        });
    }
}
