// Stand-in for the ironSource mediation SDK's IronSource class; not the real SDK.
// No ad network: a rewarded video is "available" after init, an interstitial is "ready" after
// loadInterstitial, and showing one just posts the usual callbacks to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource
    {
    public enum AD_UNIT
        {
        REWARDED_VIDEO,
        INTERSTITIAL
        }

    private static RewardedVideoListener iRewardedVideoListener;
    private static InterstitialListener iInterstitialListener;
    private static boolean iConsent;
    private static boolean iRewardedVideoAvailable;
    private static boolean iInterstitialReady;

    public static void setRewardedVideoListener(RewardedVideoListener aListener)
        {
        iRewardedVideoListener = aListener;
        }

    public static void setInterstitialListener(InterstitialListener aListener)
        {
        iInterstitialListener = aListener;
        }

    public static void setConsent(boolean aConsent)
        {
        iConsent = aConsent;
        }

    /**
     * Only REWARDED_VIDEO does anything here: a video becomes available at once with no network
     * fetch, whereas the real SDK reports availability only after it has loaded an ad.
     */
    public static void init(Activity aActivity, String aAppKey, AD_UNIT aAdUnit)
        {
        if (aAdUnit == AD_UNIT.REWARDED_VIDEO && !iRewardedVideoAvailable)
            {
            iRewardedVideoAvailable = true;
            post(() ->
                {
                if (iRewardedVideoListener != null)
                    {
                    iRewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                    }
                });
            }
        }

    /**
     * Loading always succeeds here, and onInterstitialAdLoadFailed is never posted, unlike the
     * real SDK when no ad fills.
     */
    public static void loadInterstitial()
        {
        iInterstitialReady = true;
        post(() ->
            {
            if (iInterstitialListener != null)
                {
                iInterstitialListener.onInterstitialAdReady();
                }
            });
        }

    public static boolean isInterstitialReady()
        {
        return iInterstitialReady;
        }

    public static void showInterstitial()
        {
        if (!iInterstitialReady)
            {
            post(() ->
                {
                if (iInterstitialListener != null)
                    {
                    iInterstitialListener.onInterstitialAdShowFailed(new IronSourceError());
                    }
                });
            return;
            }
        iInterstitialReady = false;
        post(() ->
            {
            InterstitialListener lListener = iInterstitialListener;
            if (lListener != null)
                {
                lListener.onInterstitialAdOpened();
                lListener.onInterstitialAdShowSucceeded();
                lListener.onInterstitialAdClosed();
                }
            });
        }

    public static boolean isRewardedVideoAvailable()
        {
        return iRewardedVideoAvailable;
        }

    public static void showRewardedVideo()
        {
        if (!iRewardedVideoAvailable)
            {
            post(() ->
                {
                if (iRewardedVideoListener != null)
                    {
                    iRewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError());
                    }
                });
            return;
            }
        iRewardedVideoAvailable = false;
        post(() ->
            {
            RewardedVideoListener lListener = iRewardedVideoListener;
            if (lListener != null)
                {
                lListener.onRewardedVideoAdOpened();
                lListener.onRewardedVideoAdStarted();
                lListener.onRewardedVideoAdEnded();
                // This Placement carries no reward name or amount, unlike the real SDK's.
                lListener.onRewardedVideoAdRewarded(new Placement());
                lListener.onRewardedVideoAdClosed();
                lListener.onRewardedVideoAvailabilityChanged(false);
                }
            });
        }

    /**
     * Empty here, while the real SDK relies on these activity lifecycle calls.
     */
    public static void onPause(Activity aActivity)
        {
        }

    public static void onResume(Activity aActivity)
        {
        }

    // Test hook: nothing ready, listeners cleared.
    public static void standInReset()
        {
        iRewardedVideoListener = null;
        iInterstitialListener = null;
        iConsent = false;
        iRewardedVideoAvailable = false;
        iInterstitialReady = false;
        }

    private static void post(Runnable aRunnable)
        {
        new Handler(Looper.getMainLooper()).post(aRunnable);
        }
    }
