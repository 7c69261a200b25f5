// Stand-in for the Ogury SDK's Ogury entry point; not the real SDK.
// start only keeps the configuration; there is no ad network behind it.
package com.ogury.sdk;

public class Ogury
    {
    private static OguryConfiguration iConfiguration;

    public static void start(OguryConfiguration aConfiguration)
        {
        iConfiguration = aConfiguration;
        }
    }
