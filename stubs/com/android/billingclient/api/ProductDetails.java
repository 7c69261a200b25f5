// Stand-in for Google Play Billing's ProductDetails; not the real SDK.
// A one-time product from the stand-in BillingClient's static catalogue: id and formatted price.
package com.android.billingclient.api;

public final class ProductDetails
    {
    private final String iProductId;
    private final OneTimePurchaseOfferDetails iOfferDetails;

    ProductDetails(String aProductId, String aFormattedPrice)
        {
        iProductId = aProductId;
        iOfferDetails = new OneTimePurchaseOfferDetails(aFormattedPrice);
        }

    public String getProductId()
        {
        return iProductId;
        }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
        {
        return iOfferDetails;
        }

    public static final class OneTimePurchaseOfferDetails
        {
        private final String iFormattedPrice;

        OneTimePurchaseOfferDetails(String aFormattedPrice)
            {
            iFormattedPrice = aFormattedPrice;
            }

        public String getFormattedPrice()
            {
            return iFormattedPrice;
            }
        }
    }
