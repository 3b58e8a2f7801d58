/*
 * Settings screen that lists purchasable in-app products and starts a purchase when one is tapped.
 * initViews sets up the toolbar, registers this fragment as the billing manager's load listener
 * and requests the products under a loading dialog. Billing answers through onBillingDataLoad,
 * which either shows a no-connection dialog or sorts the products by price and shows them. The id
 * in purchasingProductId, kept across recreation, lets that callback report an owned purchased
 * product to analytics, and onDestroy unregisters the listener.
 */
package privevik.info.ui;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.PurchaseProductAdapter;
import privevik.info.application.BillingManager;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.InAppProduct;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.widgets.RatesDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_settings_purchases)
public class FragmentSettingsPurchases extends BaseFragment implements BillingManager.OnBillingResultListener {

    @App
    RatesApplication application;

    @ViewById(R.id.btnMenu)
    ImageView menuButton;

    @ViewById(R.id.btnBack)
    ImageView backButton;

    @ViewById(R.id.title)
    TextView titleView;

    @ViewById(R.id.btnCommand)
    ImageView commandButton;

    @ViewById(R.id.listProducts)
    RecyclerView productsList;

    @Bean
    PurchaseProductAdapter productAdapter;

    /**
     * When true, back finishes the host activity and moves its task to the background instead of
     * using the default back handling.
     */
    @FragmentArg
    boolean standAloneLaunch = false;

    /**
     * Id of the product whose purchase was started; an empty string means none. It is saved as
     * instance state so that a billing result arriving after recreation can still be matched.
     */
    @InstanceState
    String purchasingProductId = "";

    @Override
    public void onDestroy() {
        // Clearing the listener keeps billing callbacks from reaching a destroyed fragment.
        application.getBilling().setOnBillingDataLoadListener(null);
        super.onDestroy();
    }

    @AfterViews
    void initViews() {
        titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title,
                getString(R.string.settings_account_purchases)).toUpperCase()));
        menuButton.setVisibility(View.GONE);
        commandButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> sendToActivityAction(BaseFragmentActivity::onBackPressed));
        // The list stays hidden until products arrive; updateProductsVisibility shows it once the
        // adapter has items.
        productsList.setVisibility(View.GONE);
        productsList.setAdapter(productAdapter);
        // A tap shows the loading dialog and records the product id before the purchase starts, so
        // a later onBillingDataLoad can match it.
        productAdapter.setItemClickListener(productId -> {
            Log.d("LogRatesPurchases", "pressed productId = " + productId);
            showLoadingDialog();
            purchasingProductId = productId;
            sendToActivityAction(main -> application.getBilling().purchaseProduct(main, productId));
        });
        application.getBilling().setOnBillingDataLoadListener(this);
        loadProducts();
    }

    private void loadProducts() {
        showLoadingDialog();
        application.getBilling().getProducts();
    }

    private void updateProductsVisibility() {
        sendToActivityAction(main -> {
            if (productsList != null) {
                // The null check covers a callback that arrives after onDestroyView has cleared
                // the list field.
                productsList.setVisibility(productAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBillingDataLoad(List<InAppProduct> products) {
        hideLoadingDialog();
        // A null list counts as a failed load: the user sees a no-connection dialog and the
        // adapter's items stay unchanged.
        if (products == null) {
            RatesDialog dialog = new RatesDialog();
            dialog.setMessageResourceId(R.string.settings_account_purchases_no_connection);
            dialog.setTitleResourceId(R.string.settings_account_purchases_no_connection_title);
            sendToActivityAction(main -> dialog.showDialog(main, R.string.dialog_ok, R.string.dialog_ok, true, null));
        } else {
            application.updateFeatures();
            // Sorts in ascending order by price in micros; for example, prices of 2990000 and
            // 990000 come out with 990000 first. The sort reorders the caller's list, and the
            // adapter then receives its own copy.
            Collections.sort(products, (p1, p2) -> p1.getPriceAmountMicros().compareTo(p2.getPriceAmountMicros()));
            productAdapter.setItems(new ArrayList<>(products));
            updateProductsVisibility();
            // Each product with the recorded id that is now owned is reported to analytics. The id
            // is then cleared whether or not any product matched, so a later load does not report
            // it again.
            if (purchasingProductId != null && !purchasingProductId.isEmpty() && !products.isEmpty()) {
                for (InAppProduct product : products) {
                    if (product.getProductId().equals(purchasingProductId)) {
                        if (product.isOwned()) {
                            application.sendAnalyticsCustomInfo(getString(R.string.firebase_purchases_name),
                                    getString(R.string.firebase_purchases_value, product.getProductId()));
                        }
                    }
                }
                purchasingProductId = "";
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // In a stand-alone launch, back is always consumed here and never reaches the base
        // handling.
        if (standAloneLaunch) {
            sendToActivityAction(main -> {
                main.finish();
                main.moveTaskToBack(true);
            });
            return true;
        } else {
            return super.onBackPressed();
        }
    }
}
