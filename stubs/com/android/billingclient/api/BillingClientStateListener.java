// Stand-in for Google Play Billing's BillingClientStateListener; not the real SDK.
// The stand-in BillingClient only ever calls onBillingSetupFinished.
package com.android.billingclient.api;

public interface BillingClientStateListener
    {
    void onBillingSetupFinished(BillingResult aBillingResult);

    void onBillingServiceDisconnected();
    }
