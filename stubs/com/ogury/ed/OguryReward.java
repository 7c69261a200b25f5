// Stand-in for the Ogury SDK's OguryReward; not the real SDK.
// Carries nothing: the stand-in OguryOptinVideoAd only passes one to onAdRewarded.
package com.ogury.ed;

public class OguryReward
    {
    }
