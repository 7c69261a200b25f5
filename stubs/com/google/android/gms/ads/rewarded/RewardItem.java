// Stand-in for Google AdMob's RewardItem (com.google.android.gms.ads.rewarded); not the real SDK.
// Only the type is needed: the app receives one in onUserEarnedReward and reads nothing from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem
    {
    }
