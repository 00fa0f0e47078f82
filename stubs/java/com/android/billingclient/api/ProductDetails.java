package com.android.billingclient.api;

/** Stand-in for Play Billing (a billing service, not served here): a product that can be bought. */
public class ProductDetails {
    private final String mProductId;

    ProductDetails(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
