// Stand-in for Google AdMob's AdRequest (com.google.android.gms.ads); not the real SDK.
// A request carries nothing here: there is no ad network, so keywords are accepted and dropped.
package com.google.android.gms.ads;

public class AdRequest
    {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest()
        {
        }

    public static class Builder
        {
        public Builder addKeyword(String aKeyword)
            {
            return this;
            }

        public AdRequest build()
            {
            return new AdRequest();
            }
        }
    }
