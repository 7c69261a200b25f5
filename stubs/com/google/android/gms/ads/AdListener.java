// Stand-in for Google AdMob's AdListener (com.google.android.gms.ads); not the real SDK.
// Banner events with empty defaults; the stand-in AdView only ever calls onAdLoaded.
package com.google.android.gms.ads;

public abstract class AdListener
    {
    public void onAdClicked()
        {
        }

    public void onAdClosed()
        {
        }

    public void onAdFailedToLoad(LoadAdError aError)
        {
        }

    public void onAdImpression()
        {
        }

    public void onAdLoaded()
        {
        }

    public void onAdOpened()
        {
        }
    }
