// Stand-in for Google Play Billing's AcknowledgePurchaseParams; not the real SDK.
// Holds only the purchase token the stand-in BillingClient acknowledges.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams
    {
    private final String iPurchaseToken;

    private AcknowledgePurchaseParams(String aPurchaseToken)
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

        public AcknowledgePurchaseParams build()
            {
            return new AcknowledgePurchaseParams(iPurchaseToken);
            }
        }
    }
