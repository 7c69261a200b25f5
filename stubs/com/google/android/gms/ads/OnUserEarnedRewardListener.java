// Stand-in for Google AdMob's OnUserEarnedRewardListener (com.google.android.gms.ads); not the real SDK.
// Called by the stand-in RewardedAd.show between the showed and dismissed callbacks.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener
    {
    void onUserEarnedReward(RewardItem aRewardItem);
    }
