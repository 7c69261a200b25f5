// Stand-in for the Ogury SDK's OguryBannerAdView; not the real SDK.
// An empty View: loadAd posts onAdLoaded then onAdDisplayed to the main looper; destroy drops the listener.
package com.ogury.ed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class OguryBannerAdView extends View
    {
    private OguryBannerAdListener iListener;
    private String iAdUnit;
    private OguryBannerAdSize iAdSize;

    public OguryBannerAdView(Context aContext)
        {
        super(aContext);
        }

    public void setListener(OguryBannerAdListener aListener)
        {
        iListener = aListener;
        }

    public void setAdUnit(String aAdUnit)
        {
        iAdUnit = aAdUnit;
        }

    public void setAdSize(OguryBannerAdSize aAdSize)
        {
        iAdSize = aAdSize;
        }

    public void loadAd()
        {
        new Handler(Looper.getMainLooper()).post(() ->
            {
            OguryBannerAdListener lListener = iListener;
            if (lListener != null)
                {
                lListener.onAdLoaded();
                lListener.onAdDisplayed();
                }
            });
        }

    public void destroy()
        {
        iListener = null;
        }
    }
