// Stand-in for Google Play Billing's Purchase; not the real SDK.
// An immutable record of one product bought through the stand-in BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase
    {
    private final String iProductId;
    private final String iPurchaseToken;
    private final boolean iAcknowledged;

    Purchase(String aProductId, String aPurchaseToken, boolean aAcknowledged)
        {
        iProductId = aProductId;
        iPurchaseToken = aPurchaseToken;
        iAcknowledged = aAcknowledged;
        }

    public List<String> getProducts()
        {
        return Collections.singletonList(iProductId);
        }

    public String getPurchaseToken()
        {
        return iPurchaseToken;
        }

    /**
     * Always PURCHASED here, whereas the real Purchase can also report PENDING.
     */
    public int getPurchaseState()
        {
        return PurchaseState.PURCHASED;
        }

    public boolean isAcknowledged()
        {
        return iAcknowledged;
        }

    public static final class PurchaseState
        {
        public static final int PURCHASED = 1;

        private PurchaseState()
            {
            }
        }
    }
