// Stand-in for Google Play Billing's PurchasesUpdatedListener; not the real SDK.
// Told the outcome of the stand-in BillingClient's launchBillingFlow (null list when unpaid).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener
    {
    void onPurchasesUpdated(BillingResult aBillingResult, List<Purchase> aPurchases);
    }
