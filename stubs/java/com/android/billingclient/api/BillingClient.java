package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play Billing's client (a billing service, not served here). It answers unpaid: a
 * purchase flow completes no purchase and ends USER_CANCELED. sPaid is set only by code among the
 * tests; then a flow delivers an OK purchase, owned in this process until it is consumed.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = 2;
        public static final int FEATURE_NOT_SUPPORTED = 3;
        public static final int SERVICE_UNAVAILABLE = 4;
        public static final int BILLING_UNAVAILABLE = 5;
        public static final int ITEM_UNAVAILABLE = 6;
        public static final int DEVELOPER_ERROR = 7;
        public static final int ERROR = 8;
        public static final int ITEM_ALREADY_OWNED = 9;
        public static final int ITEM_NOT_OWNED = 10;
        public static final int SERVICE_TIMEOUT = 11;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    static boolean sPaid = false;
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static int sOrderCount = 0;

    private final PurchasesUpdatedListener mListener;
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context goes unused here; Play Billing's client binds to the store's service with it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * A no-op here; Play Billing's build throws when this was never called, but this build
         * does not.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Ready at once with OK on the caller's thread, whereas Play Billing connects asynchronously
     * and may fail.
     */
    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        // Every asked id gets details, known to the store or not, and the listener runs before
        // this method returns.
        for (QueryProductDetailsParams.Product product : params.mProductList) {
            details.add(new ProductDetails(product.mProductId));
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!sPaid) {
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        Purchase purchase;
        try {
            String json = new JSONObject()
                    .put("productId", params.mProductDetailsParamsList.get(0).mProductDetails.getProductId())
                    .put("orderId", "ORDER." + (++sOrderCount))
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseTime", System.currentTimeMillis())
                    .toString();
            purchase = new Purchase(json, "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sOwned.put(purchase.getPurchaseToken(), purchase);
        mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = sOwned.remove(params.mPurchaseToken) != null;
        listener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.mPurchaseToken);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // The product type in params is ignored here, so every owned purchase is listed.
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(sOwned.values()));
    }
}
