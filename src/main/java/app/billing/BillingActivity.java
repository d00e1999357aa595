package app.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.base.common.BaseActivity;
import com.base.common.FieldValue;

import java.util.List;

import app.init.NetworkUtils;
import store.ProductItem;
import video.download.tube.player.browse.blion.R;

/**
 * The subscription screen: lists the subscriptions that the view model's productsData holds and
 * asks its billing connection to buy the one tapped. The main screen hands over its view model;
 * without one, this screen keeps its own for as long as it is open.
 */
public class BillingActivity extends BaseActivity {
    /**
     * Static, so a model handed over here outlives this screen; nothing in this class clears it.
     */
    public static BillingViewModel viewModel;

    @FieldValue(R.id.btn_back)
    private View btnBack;
    @FieldValue(R.id.tv_state)
    private TextView tvState;
    @FieldValue(R.id.product_list)
    private LinearLayout productList;

    private BillingViewModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_billing);
        model = viewModel;
        // Only a model created here is added as an observer of this screen's lifecycle.
        if (model == null) {
            model = new ViewModelProvider(this).get(BillingViewModel.class);
            getLifecycle().addObserver(model);
        }
        // Shows the cached flag first; with no prefs yet the screen reads not subscribed.
        showState(NetworkUtils.prefs != null && NetworkUtils.prefs.getBoolean("subscribe", false));
        model.productsData.observe(this, products -> showProducts((List<ProductItem>) products));
        // Any value on messageData switches the label to subscribed.
        model.messageData.observe(this, purchase -> showState(true));
        btnBack.setOnClickListener(v -> finish());
    }

    private void showState(boolean subscribed) {
        tvState.setText(subscribed ? R.string.str_subscribed : R.string.str_not_subscribed);
    }

    private void showProducts(List<ProductItem> products) {
        // Cleared first, since productsData may emit again and rows would otherwise pile up.
        productList.removeAllViews();
        for (ProductItem product : products) {
            // Null entries in the list are skipped.
            if (product == null) continue;
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.holder_product_item, productList, false);
            row.setText(getString(R.string.str_subscribe_to, product.product));
            row.setOnClickListener(v -> model.getBillingClient().subscribe(this, product.product));
            productList.addView(row);
        }
    }
}
