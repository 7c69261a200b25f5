// Stand-in for Google Play services (com.google.android.gms.common.api.ApiException); not the real SDK.
// An exception that carries a status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception
    {
    private final int iStatusCode;

    public ApiException(int aStatusCode)
        {
        super(aStatusCode + ": ");
        iStatusCode = aStatusCode;
        }

    public int getStatusCode()
        {
        return iStatusCode;
        }
    }
