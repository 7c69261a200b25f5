// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener; not the real SDK.
// Told when the stand-in BillingClient has marked a stored purchase acknowledged.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener
    {
    void onAcknowledgePurchaseResponse(BillingResult aBillingResult);
    }
