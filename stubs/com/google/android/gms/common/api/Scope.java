// Stand-in for Google Play services (com.google.android.gms.common.api.Scope); not the real SDK.
// Just names an OAuth scope.
package com.google.android.gms.common.api;

public class Scope
    {
    private final String iUri;

    public Scope(String aUri)
        {
        iUri = aUri;
        }
    }
