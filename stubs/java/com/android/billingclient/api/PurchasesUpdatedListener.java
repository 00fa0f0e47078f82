package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing (a billing service, not served here): told how a purchase flow ended. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
