// Stand-in for Google Play Billing's ConsumeParams; not the real SDK.
// Holds only the purchase token the stand-in BillingClient consumes.
package com.android.billingclient.api;

public final class ConsumeParams
    {
    private final String iPurchaseToken;

    private ConsumeParams(String aPurchaseToken)
        {
        iPurchaseToken = aPurchaseToken;
        }

    String purchaseToken()
        {
        return iPurchaseToken;
        }

    public static Builder newBuilder()
        {
        return new Builder();
        }

    public static final class Builder
        {
        private String iPurchaseToken;

        private Builder()
            {
            }

        public Builder setPurchaseToken(String aPurchaseToken)
            {
            iPurchaseToken = aPurchaseToken;
            return this;
            }

        public ConsumeParams build()
            {
            return new ConsumeParams(iPurchaseToken);
            }
        }
    }
