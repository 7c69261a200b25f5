// Stand-in for Google Play services (com.google.android.gms.common.GoogleApiAvailability); not the real SDK.
// Always reports that Play services are available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
    {
    private static final GoogleApiAvailability KInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance()
        {
        return KInstance;
        }

    public int isGooglePlayServicesAvailable(Context aContext)
        {
        return ConnectionResult.SUCCESS;
        }
    }
