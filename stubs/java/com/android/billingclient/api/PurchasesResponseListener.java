package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing (a billing service, not served here): given the purchases still owned. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
