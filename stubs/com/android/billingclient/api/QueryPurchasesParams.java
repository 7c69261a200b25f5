// Stand-in for Google Play Billing's QueryPurchasesParams; not the real SDK.
// The product type is accepted and ignored: the stand-in store holds only in-app products.
package com.android.billingclient.api;

public final class QueryPurchasesParams
    {
    private QueryPurchasesParams()
        {
        }

    public static Builder newBuilder()
        {
        return new Builder();
        }

    public static final class Builder
        {
        private Builder()
            {
            }

        public Builder setProductType(String aProductType)
            {
            return this;
            }

        public QueryPurchasesParams build()
            {
            return new QueryPurchasesParams();
            }
        }
    }
