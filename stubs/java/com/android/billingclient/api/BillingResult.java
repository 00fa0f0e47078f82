package com.android.billingclient.api;

/** Stand-in for Play Billing (a billing service, not served here): a response code. */
public class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
