// Stand-in for Google Play Billing's QueryProductDetailsParams; not the real SDK.
// Holds the product ids to look up in the stand-in BillingClient's catalogue (type is ignored).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams
    {
    private final List<Product> iProductList;

    private QueryProductDetailsParams(List<Product> aProductList)
        {
        iProductList = aProductList;
        }

    List<Product> productList()
        {
        return iProductList;
        }

    public static Builder newBuilder()
        {
        return new Builder();
        }

    public static final class Builder
        {
        private List<Product> iProductList = new ArrayList<>();

        private Builder()
            {
            }

        public Builder setProductList(List<Product> aProductList)
            {
            iProductList = new ArrayList<>(aProductList);
            return this;
            }

        public QueryProductDetailsParams build()
            {
            return new QueryProductDetailsParams(iProductList);
            }
        }

    public static final class Product
        {
        private final String iProductId;

        private Product(String aProductId)
            {
            iProductId = aProductId;
            }

        String productId()
            {
            return iProductId;
            }

        public static Builder newBuilder()
            {
            return new Builder();
            }

        public static final class Builder
            {
            private String iProductId;

            private Builder()
                {
                }

            public Builder setProductId(String aProductId)
                {
                iProductId = aProductId;
                return this;
                }

            /**
             * Accepts the product type and drops it, so each Product holds only its id; the real
             * Play Billing builder stores the type on the product.
             */
            public Builder setProductType(String aProductType)
                {
                return this;
                }

            public Product build()
                {
                return new Product(iProductId);
                }
            }
        }
    }
