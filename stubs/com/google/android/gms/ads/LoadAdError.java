// Stand-in for Google AdMob's LoadAdError (com.google.android.gms.ads); not the real SDK.
// Holds an error code and message; the stand-in loads never fail, so nothing here creates one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError
    {
    private final int iCode;
    private final String iMessage;

    public LoadAdError(int aCode, String aMessage)
        {
        iCode = aCode;
        iMessage = aMessage;
        }

    public int getCode()
        {
        return iCode;
        }

    public String getMessage()
        {
        return iMessage;
        }
    }
