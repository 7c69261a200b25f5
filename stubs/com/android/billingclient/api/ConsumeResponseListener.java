// Stand-in for Google Play Billing's ConsumeResponseListener; not the real SDK.
// Told when the stand-in BillingClient has removed a purchase from its store.
package com.android.billingclient.api;

public interface ConsumeResponseListener
    {
    void onConsumeResponse(BillingResult aBillingResult, String aPurchaseToken);
    }
