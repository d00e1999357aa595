package store;

import android.util.Log;

import java.util.List;

import app.billing.BillingViewModel;
import com.base.common.ToastUtils;
import billing.BillingConnection;

/**
 * The subscription view model's billing listener: the products on offer go to productsData, an
 * owned or new purchase goes to messageData; a billing error is logged and shown as a toast.
 */
public final class BillingEventHandler implements BillingEventListener {

    public final BillingViewModel viewModel;

    public BillingEventHandler(BillingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onProductsFetched(List<ProductItem> products) {
        // postValue can be called from any thread; the observer gets the latest value.
        viewModel.productsData.postValue(products);
    }

    @Override
    public void onPurchasedProductsFetched(List<ProductItem> purchases) {
        // Only the first purchase's product is reported; an empty list posts nothing.
        if (!purchases.isEmpty()) viewModel.messageData.postValue(purchases.get(0).product);
    }

    @Override
    public void onProductsPurchased(List<ProductItem> purchases) {
        if (!purchases.isEmpty()) viewModel.messageData.postValue(purchases.get(0).product);
    }

    @Override
    public void onBillingError(BillingConnection connection, String message) {
        // The error is both logged and shown, so it also reaches the user.
        Log.w("Billing", message);
        ToastUtils.showToast(viewModel.getApplication(), message, true);
    }
}
