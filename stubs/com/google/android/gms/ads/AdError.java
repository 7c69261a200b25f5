// Stand-in for Google AdMob's AdError (com.google.android.gms.ads); not the real SDK.
// Only the type is needed: the app receives it in onAdFailedToShowFullScreenContent.
package com.google.android.gms.ads;

public class AdError
    {
    }
