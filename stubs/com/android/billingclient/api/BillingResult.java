// Stand-in for Google Play Billing's BillingResult; not the real SDK.
// Carries only the response code the stand-in BillingClient answers with.
package com.android.billingclient.api;

public final class BillingResult
    {
    private final int iResponseCode;

    BillingResult(int aResponseCode)
        {
        iResponseCode = aResponseCode;
        }

    public int getResponseCode()
        {
        return iResponseCode;
        }
    }
