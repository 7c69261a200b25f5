// Stand-in for Google Play Billing's PurchasesResponseListener; not the real SDK.
// Told the purchases held in the stand-in BillingClient's static store.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener
    {
    void onQueryPurchasesResponse(BillingResult aBillingResult, List<Purchase> aPurchases);
    }
