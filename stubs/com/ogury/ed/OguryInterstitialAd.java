// Stand-in for the Ogury SDK's OguryInterstitialAd; not the real SDK.
// load makes it loaded at once; show posts onAdDisplayed and onAdClosed (onAdError if not loaded).
package com.ogury.ed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ogury.core.OguryError;

public class OguryInterstitialAd
    {
    private static final int KErrorNotLoaded = 1;

    private final Context iContext;
    private final String iAdUnit;
    private OguryInterstitialAdListener iListener;
    private boolean iLoaded;

    public OguryInterstitialAd(Context aContext, String aAdUnit)
        {
        iContext = aContext;
        iAdUnit = aAdUnit;
        }

    public void setListener(OguryInterstitialAdListener aListener)
        {
        iListener = aListener;
        }

    /**
     * Loads at once with no network request, so onAdError comes only from show, while the real SDK
     * can fail a load.
     */
    public void load()
        {
        iLoaded = true;
        post(() -> iListener.onAdLoaded());
        }

    public boolean isLoaded()
        {
        return iLoaded;
        }

    public void show()
        {
        if (!iLoaded)
            {
            post(() -> iListener.onAdError(new OguryError(KErrorNotLoaded, "ad not loaded")));
            return;
            }
        iLoaded = false;
        post(() ->
            {
            iListener.onAdDisplayed();
            iListener.onAdClosed();
            });
        }

    private void post(Runnable aRunnable)
        {
        new Handler(Looper.getMainLooper()).post(aRunnable);
        }
    }
