// Stand-in for the Play Billing Library 1.x, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * It answers unpaid: the connection succeeds, each queried product comes back with its details
 * (title and description are its id, price 0.99 USD), no purchase is owned, and a purchase flow
 * ends without buying (USER_CANCELED). Listeners are called on the main thread. Only test code may
 * make the user own products, through ownedSkus.
 */
public class BillingClient {

    /**
     * Test hook: the products the user owns. Empty by default; nothing in the app writes it.
     */
    public static final Set<String> ownedSkus = new LinkedHashSet<>();

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (String sku : ownedSkus) {
                purchases.add(new Purchase(new JSONObject()
                        .put("orderId", "GPA.stand-in." + sku)
                        .put("packageName", context.getPackageName())
                        .put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", "stand-in." + sku)
                        .toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject()
                        .put("productId", sku)
                        .put("type", params.getSkuType())
                        .put("price", "$0.99")
                        .put("price_amount_micros", 990000L)
                        .put("price_currency_code", "USD")
                        .put("title", sku)
                        .put("description", sku)
                        .toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> {
            if (purchasesUpdatedListener != null)
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        });
        return BillingResponse.OK;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
