// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult); not the real SDK.
// Holds only the SUCCESS code.
package com.google.android.gms.common;

public class ConnectionResult
    {
    public static final int SUCCESS = 0;
    }
