// Stand-in for Google AdMob's AdView (com.google.android.gms.ads); not the real SDK.
// A plain, empty View: loadAd posts onAdLoaded to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
    {
    private AdSize iAdSize;
    private String iAdUnitId;
    private AdListener iListener;

    public AdView(Context aContext)
        {
        super(aContext);
        }

    public void setAdSize(AdSize aAdSize)
        {
        iAdSize = aAdSize;
        }

    public void setAdUnitId(String aAdUnitId)
        {
        iAdUnitId = aAdUnitId;
        }

    public void setAdListener(AdListener aListener)
        {
        iListener = aListener;
        }

    public void loadAd(AdRequest aRequest)
        {
        new Handler(Looper.getMainLooper()).post(() ->
            {
            // destroy() may have dropped the listener before this runs.
            if (iListener != null)
                {
                iListener.onAdLoaded();
                }
            });
        }

    public void destroy()
        {
        iListener = null;
        }
    }
