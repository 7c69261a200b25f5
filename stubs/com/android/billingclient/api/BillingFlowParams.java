// Stand-in for Google Play Billing's BillingFlowParams; not the real SDK.
// Holds the products to buy; the stand-in BillingClient buys the first one.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the product list is kept here; the real class also takes per-product offer tokens and
 * account ids, which this one has no setters for.
 */
public final class BillingFlowParams
    {
    private final List<ProductDetailsParams> iProductDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> aProductDetailsParamsList)
        {
        iProductDetailsParamsList = aProductDetailsParamsList;
        }

    List<ProductDetailsParams> productDetailsParamsList()
        {
        return iProductDetailsParamsList;
        }

    public static Builder newBuilder()
        {
        return new Builder();
        }

    public static final class Builder
        {
        private List<ProductDetailsParams> iProductDetailsParamsList = new ArrayList<>();

        private Builder()
            {
            }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> aProductDetailsParamsList)
            {
            iProductDetailsParamsList = new ArrayList<>(aProductDetailsParamsList);
            return this;
            }

        public BillingFlowParams build()
            {
            return new BillingFlowParams(iProductDetailsParamsList);
            }
        }

    public static final class ProductDetailsParams
        {
        private final ProductDetails iProductDetails;

        private ProductDetailsParams(ProductDetails aProductDetails)
            {
            iProductDetails = aProductDetails;
            }

        ProductDetails productDetails()
            {
            return iProductDetails;
            }

        public static Builder newBuilder()
            {
            return new Builder();
            }

        public static final class Builder
            {
            private ProductDetails iProductDetails;

            private Builder()
                {
                }

            public Builder setProductDetails(ProductDetails aProductDetails)
                {
                iProductDetails = aProductDetails;
                return this;
                }

            public ProductDetailsParams build()
                {
                return new ProductDetailsParams(iProductDetails);
                }
            }
        }
    }
