// Stand-in for the Ogury SDK's OguryOptinVideoAdListener; not the real SDK.
// The callbacks the stand-in OguryOptinVideoAd posts.
package com.ogury.ed;

import com.ogury.core.OguryError;

public interface OguryOptinVideoAdListener
    {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdError(OguryError aError);

    void onAdRewarded(OguryReward aReward);
    }
