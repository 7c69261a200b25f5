// Stand-in for Google Play services (com.google.android.gms.common.api.CommonStatusCodes); not the real SDK.
// Holds only the SIGN_IN_REQUIRED code (its public value).
package com.google.android.gms.common.api;

public class CommonStatusCodes
    {
    public static final int SIGN_IN_REQUIRED = 4;
    }
