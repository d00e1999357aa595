package store;

/**
 * Stand-in for the billing wrapper's product/purchase info (see billing.BillingConnection): its id.
 */
public class ProductItem {
    public final String product;

    public ProductItem(String product) {
        this.product = product;
    }
}
