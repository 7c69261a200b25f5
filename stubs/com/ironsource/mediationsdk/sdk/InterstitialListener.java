// Stand-in for the ironSource SDK's InterstitialListener; not the real SDK.
// The callbacks the stand-in IronSource posts for interstitials.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener
    {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronSourceError aError);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(IronSourceError aError);

    void onInterstitialAdClicked();
    }
