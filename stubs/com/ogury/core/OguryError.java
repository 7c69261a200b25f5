// Stand-in for the Ogury SDK's OguryError; not the real SDK.
// A plain error code and message handed to the onAdError callbacks.
package com.ogury.core;

public class OguryError
    {
    private final int iErrorCode;
    private final String iMessage;

    public OguryError(int aErrorCode, String aMessage)
        {
        iErrorCode = aErrorCode;
        iMessage = aMessage;
        }

    public int getErrorCode()
        {
        return iErrorCode;
        }

    public String getMessage()
        {
        return iMessage;
        }
    }
