package com.android.billingclient.api;

/** Stand-in for Play Billing (a billing service, not served here): told whether a token was consumed. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
