// Stand-in for the Ogury SDK's OguryBannerAdListener; not the real SDK.
// The callbacks the stand-in OguryBannerAdView posts.
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryBannerAdListener
    {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdError(OguryError aError);
    }
