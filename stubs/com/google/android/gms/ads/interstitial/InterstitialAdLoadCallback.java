// Stand-in for Google AdMob's InterstitialAdLoadCallback (com.google.android.gms.ads.interstitial); not the real SDK.
// Load results with empty defaults (the app calls super); the stand-in only ever calls onAdLoaded.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback
    {
    public void onAdLoaded(InterstitialAd aInterstitialAd)
        {
        }

    public void onAdFailedToLoad(LoadAdError aError)
        {
        }
    }
