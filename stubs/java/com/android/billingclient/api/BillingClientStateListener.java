package com.android.billingclient.api;

/** Stand-in for Play Billing (a billing service, not served here): told when the connection is set up. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
