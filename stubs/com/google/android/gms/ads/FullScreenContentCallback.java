// Stand-in for Google AdMob's FullScreenContentCallback (com.google.android.gms.ads); not the real SDK.
// Full-screen ad events with empty defaults; the stand-in ads call showed, then dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
    {
    public void onAdDismissedFullScreenContent()
        {
        }

    public void onAdFailedToShowFullScreenContent(AdError aError)
        {
        }

    public void onAdShowedFullScreenContent()
        {
        }
    }
