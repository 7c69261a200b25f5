// Stand-in for Google AdMob's RewardedAd (com.google.android.gms.ads.rewarded); not the real SDK.
// load always succeeds; show posts showed, the reward, then dismissed to the main looper. Nothing is displayed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd
    {
    private FullScreenContentCallback iCallback;

    private RewardedAd()
        {
        }

    public static void load(Context aContext, String aAdUnitId, AdRequest aRequest, RewardedAdLoadCallback aLoadCallback)
        {
        RewardedAd lAd = new RewardedAd();
        new Handler(Looper.getMainLooper()).post(() -> aLoadCallback.onAdLoaded(lAd));
        }

    public void setFullScreenContentCallback(FullScreenContentCallback aCallback)
        {
        iCallback = aCallback;
        }

    public void show(Activity aActivity, OnUserEarnedRewardListener aRewardListener)
        {
        Handler lHandler = new Handler(Looper.getMainLooper());
        lHandler.post(() -> iCallback.onAdShowedFullScreenContent());
        // The reward handed over is an empty anonymous RewardItem, while the real one carries a
        // reward type and amount.
        lHandler.post(() -> aRewardListener.onUserEarnedReward(new RewardItem()
            {
            }));
        lHandler.post(() -> iCallback.onAdDismissedFullScreenContent());
        }
    }
