// Stand-in for Google AdMob's InterstitialAd (com.google.android.gms.ads.interstitial); not the real SDK.
// load always succeeds; show posts showed then dismissed to the main looper. Nothing is displayed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd
    {
    private FullScreenContentCallback iCallback;

    private InterstitialAd()
        {
        }

    public static void load(Context aContext, String aAdUnitId, AdRequest aRequest, InterstitialAdLoadCallback aLoadCallback)
        {
        InterstitialAd lAd = new InterstitialAd();
        new Handler(Looper.getMainLooper()).post(() -> aLoadCallback.onAdLoaded(lAd));
        }

    public void setFullScreenContentCallback(FullScreenContentCallback aCallback)
        {
        iCallback = aCallback;
        }

    public void show(Activity aActivity)
        {
        Handler lHandler = new Handler(Looper.getMainLooper());
        lHandler.post(() -> iCallback.onAdShowedFullScreenContent());
        lHandler.post(() -> iCallback.onAdDismissedFullScreenContent());
        }
    }
