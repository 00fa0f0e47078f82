package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing (a billing service, not served here): given the details of the products asked. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
