// Stand-in for Google Play Billing's ProductDetailsResponseListener; not the real SDK.
// Told the products found in the stand-in BillingClient's static catalogue.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener
    {
    void onProductDetailsResponse(BillingResult aBillingResult, List<ProductDetails> aProductDetailsList);
    }
