// Stand-in for Google's User Messaging Platform ConsentRequestParameters (com.google.android.ump); not the real SDK.
// Carries nothing here: the stand-in consent update ignores its parameters.
package com.google.android.ump;

public class ConsentRequestParameters
    {
    private ConsentRequestParameters()
        {
        }

    public static class Builder
        {
        public Builder setTagForUnderAgeOfConsent(boolean aUnderAge)
            {
            return this;
            }

        public ConsentRequestParameters build()
            {
            return new ConsentRequestParameters();
            }
        }
    }
