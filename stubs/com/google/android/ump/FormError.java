// Stand-in for Google's User Messaging Platform FormError (com.google.android.ump); not the real SDK.
// Holds an error code and message; the stand-in never fails, so nothing here creates one.
package com.google.android.ump;

public class FormError
    {
    private final int iErrorCode;
    private final String iMessage;

    public FormError(int aErrorCode, String aMessage)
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
