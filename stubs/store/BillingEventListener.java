package store;

import java.util.List;

import billing.BillingConnection;

/**
 * Stand-in for the billing wrapper's event listener (see billing.BillingConnection).
 */
public interface BillingEventListener {
    void onProductsFetched(List<ProductItem> products);

    void onPurchasedProductsFetched(List<ProductItem> purchases);

    void onProductsPurchased(List<ProductItem> purchases);

    void onBillingError(BillingConnection connection, String message);
}
