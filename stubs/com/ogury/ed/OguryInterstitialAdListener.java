// Stand-in for the Ogury SDK's OguryInterstitialAdListener; not the real SDK.
// The callbacks the stand-in OguryInterstitialAd posts.
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryInterstitialAdListener
    {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdError(OguryError aError);
    }
