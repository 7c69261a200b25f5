// Stand-in for Google AdMob's RewardedAdLoadCallback (com.google.android.gms.ads.rewarded); not the real SDK.
// Load results with empty defaults (the app calls super); the stand-in only ever calls onAdLoaded.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback
    {
    public void onAdLoaded(RewardedAd aRewardedAd)
        {
        }

    public void onAdFailedToLoad(LoadAdError aError)
        {
        }
    }
