/*
 * Wraps the Play Billing client as a singleton that loads in-app product details and the user's
 * existing purchases, then reports them through one listener. init checks the network, sets the
 * two product ids from string resources and connects. Once setup succeeds, getProducts reads owned
 * purchases synchronously, then asks for product details asynchronously and marks owned products
 * before passing the list on. The client, the id list, the parsed products and the parsed
 * purchases are shared by all these steps. Failures that reach the listener arrive as null;
 * successful loads and purchase updates pass the products list.
 */
package privevik.info.application;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.fasterxml.jackson.core.type.TypeReference;

import privevik.info.R;
import privevik.info.beans.ObjectMapperBean;
import privevik.info.model.base.InAppProduct;
import privevik.info.model.base.InAppPurchase;
import privevik.info.utils.ListUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Initialisation and management of in-app purchases
 */

@EBean(scope = EBean.Scope.Singleton)
public class BillingManager
        implements BillingClientStateListener, ConsumeResponseListener, PurchasesUpdatedListener {

    private static final String LOG_TAG = "LogRatesBilling";

    @App
    RatesApplication app;

    @Bean
    ObjectMapperBean objectMapperBean;

    private BillingClient billingClient;

    /**
     * Counts init calls, and is used only in the log.
     */
    private int initCount = 0;

    /**
     * Holds a single listener: setting a new one replaces the previous one, and while it is null
     * no results are reported.
     */
    private OnBillingResultListener billingListener;

    /**
     * Filled by init with the two product ids; requestInAppProducts sends this list.
     */
    private List<String> skuIds = new ArrayList<>();

    private List<InAppProduct> products = new ArrayList<>();

    /**
     * Parsed from the purchases the client already holds. isOwned reads only this list, not the
     * owned flags on products.
     */
    private List<InAppPurchase> purchases = new ArrayList<>();

    void init(Context context) {
        // Prefix increment, so the first call logs 1.
        Log.d(LOG_TAG, "Init (" + ++initCount + ")");
        // Without a network the client is neither created nor reused, and a listener, if set,
        // learns of the failure through null.
        if (!isNetworkAvailable(context)) {
            Log.d(LOG_TAG, "No network connection");
            if (billingListener != null)
                billingListener.onBillingDataLoad(null);
            return;
        }
        // Cleared first so that repeated init calls keep exactly two ids instead of appending
        // duplicates.
        skuIds.clear();
        skuIds.add(context.getString(R.string.purchase_product_base));
        skuIds.add(context.getString(R.string.purchase_product_notifications));

        // The client is built once. The first init connects and continues in
        // onBillingSetupFinished; later calls go straight to getProducts.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this).build();
            billingClient.startConnection(this);
        } else {
            getProducts();
        }
    }

    /**
     * With no client yet this falls back to init with the application context. Purchases are
     * loaded before the products request because the async callback marks owned products from the
     * purchases list.
     */
    public void getProducts() {
        if (billingClient == null) {
            init(app.getApplicationContext());
        } else {
            loadPurchases();
            requestInAppProducts();
        }
    }

    public void setOnBillingDataLoadListener(OnBillingResultListener listener) {
        billingListener = listener;
    }

    /**
     * True when any parsed purchase has this product id. Purchases made since the last
     * loadPurchases are not in this list, since onPurchasesUpdated only sets flags on products.
     */
    boolean isOwned(String productId) {
        return !ListUtils.filter(purchases, purchase -> purchase.getProductId().equals(productId)).isEmpty();
    }

    private void loadPurchases() {
        Log.d(LOG_TAG, "getPurchases...");
        if (billingClient == null) {
            app.sendAnalyticsDebug(Calendar.getInstance().getTime().toString() + " billing", "billingClient = null");
            Log.d(LOG_TAG, "...billingClient is null");
            return;
        }
        // Cleared before the query, so a failed or empty result leaves no purchases and isOwned
        // returns false for every product.
        purchases.clear();
        Purchase.PurchasesResult inAppPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (inAppPurchasesResult.getResponseCode() == BillingClient.BillingResponse.OK
                && inAppPurchasesResult.getPurchasesList() != null) {
            // Each purchase's original JSON is mapped to InAppPurchase; parseJson gives null when
            // that JSON is empty or cannot be read.
            for (Purchase purchase : inAppPurchasesResult.getPurchasesList()) {
                purchases.add(parseJson(
                        purchase.getOriginalJson(),
                        new TypeReference<InAppPurchase>() {}));
            }
        }
        app.sendAnalyticsDebug(Calendar.getInstance().getTime().toString() + " billing", "inAppPurchases.size = " + purchases.size());
        Log.d(LOG_TAG, "inAppPurchases.size = " + purchases.size());
    }
    
    /**
     * An empty id does nothing. Otherwise the billing flow is launched, and its outcome arrives in
     * onPurchasesUpdated through the listener set on the client; the returned code is only logged.
     */
    public void purchaseProduct(Activity activity, String skuId) {
        if (skuId.isEmpty())
            return;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(BillingClient.SkuType.INAPP).build();
        int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
        Log.d(LOG_TAG, "purchaseProduct responseCode = " + responseCode);
    }

    private void requestInAppProducts() {
        Log.d(LOG_TAG, "requestInAppProducts...");
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuIds).setType(BillingClient.SkuType.INAPP);
        if (billingClient != null) {
            // The callback runs later, so products are filled after this method has returned.
            billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), (responseCode, skuDetailsList) -> {
                if (responseCode != BillingClient.BillingResponse.OK)
                    Log.e(LOG_TAG, "requestInAppProducts responseCode = " + responseCode);
                else
                    Log.d(LOG_TAG, "requestInAppProducts responseCode = " + responseCode);

                // products is replaced only on success, so after a failure the earlier list stays
                // while the listener still receives null.
                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                    products.clear();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // The code strips the "SkuDetails: " prefix from toString and parses the
                        // remaining text as the JSON for InAppProduct.
                        products.add(parseJson(
                                skuDetails.toString().replace("SkuDetails: ", ""),
                                new TypeReference<InAppProduct>() {}));
                    }
                    // Runs after products is refilled, so ownership from the earlier loadPurchases
                    // is applied to the new objects.
                    markOwnedProducts();
                }
                if (billingListener != null)
                    billingListener.onBillingDataLoad(responseCode == BillingClient.BillingResponse.OK ? products : null);
            });
        } else if (billingListener != null) {
            billingListener.onBillingDataLoad(null);
        }
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        Log.d(LOG_TAG, "onBillingSetupFinished responseCode = " + responseCode);
        // On success the client is already set, so getProducts takes the loading branch rather
        // than calling init again.
        if (responseCode == BillingClient.BillingResponse.OK)
            getProducts();
        else if (billingListener != null)
            billingListener.onBillingDataLoad(null);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only notifies the listener; the client field stays set, so a later init or getProducts
        // reuses it instead of building a new one.
        if (billingListener != null)
            billingListener.onBillingDataLoad(null);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchaseList) {
        Log.d(LOG_TAG, "onPurchasesUpdated responseCode = " + responseCode +
                ", purchases.size = " + (purchaseList != null ? purchaseList.size() : "null"));

        // Matches each purchase's sku against product ids and sets only the owned flag, not the
        // date; purchases is not updated. For example, a cancelled flow returns a non-OK code and
        // the listener gets null.
        if (responseCode == BillingClient.BillingResponse.OK && purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                for (InAppProduct product : products) {
                    if (product.getProductId().equals(purchase.getSku())) {
                        product.setOwned(true);
                    }
                }
            }
        }
        if (billingListener != null)
            billingListener.onBillingDataLoad(responseCode == BillingClient.BillingResponse.OK ? products : null);
    }

    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
        Log.d(LOG_TAG, "onConsumeResponse = " + responseCode + ", purchaseToken = " + purchaseToken);
        // Only a successful consume notifies, passing the current products unchanged.
        if (responseCode == BillingClient.BillingResponse.OK && billingListener != null) {
            billingListener.onBillingDataLoad(products);
        }
    }

    private void markOwnedProducts() {
        // Products arrive asynchronously; when none are loaded yet there is nothing to mark.
        if (products.isEmpty())
            return;
        for (InAppPurchase purchase : purchases) {
            for (InAppProduct product : products) {
                // The break stops at the first product with a matching id, so each purchase marks
                // at most one product and sets its date from the purchase time.
                if (product.getProductId().equals(purchase.getProductId())) {
                    product.setOwned(true);
                    product.setDate(purchase.getPurchaseTime());
                    break;
                }
            }
        }
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (cm == null)
            return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The raw TypeReference makes the cast to T unchecked, so the caller's expected type must
     * match the reference. Null or empty input and read errors both yield null.
     */
    private <T> T parseJson(String json, final TypeReference reference) {
        if (json == null || json.isEmpty())
            return null;
        try {
            return objectMapperBean.getObjectMapper().readValue(json, reference);
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
            return null;
        }
    }

    public interface OnBillingResultListener {
        /**
         * Receives the current products on success, or null when the network check, setup or
         * product query failed, or when the service disconnected.
         */
        void onBillingDataLoad(List<InAppProduct> skuDetails);
    }
    
}
