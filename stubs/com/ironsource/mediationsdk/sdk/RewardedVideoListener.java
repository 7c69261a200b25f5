// Stand-in for the ironSource SDK's RewardedVideoListener; not the real SDK.
// The callbacks the stand-in IronSource posts for rewarded videos.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener
    {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAvailabilityChanged(boolean aAvailable);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded(Placement aPlacement);

    void onRewardedVideoAdShowFailed(IronSourceError aError);

    void onRewardedVideoAdClicked(Placement aPlacement);
    }
