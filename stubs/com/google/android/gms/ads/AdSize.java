// Stand-in for Google AdMob's AdSize (com.google.android.gms.ads); not the real SDK.
// The anchored adaptive banner is the given width in dp and a height picked from that width.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
    {
    private final int iWidthDp;
    private final int iHeightDp;

    private AdSize(int aWidthDp, int aHeightDp)
        {
        iWidthDp = aWidthDp;
        iHeightDp = aHeightDp;
        }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context aContext, int aWidthDp)
        {
        int lHeightDp;
        if (aWidthDp < 468)
            {
            lHeightDp = 50;
            }
        else if (aWidthDp < 728)
            {
            lHeightDp = 60;
            }
        else
            {
            lHeightDp = 90;
            }
        return new AdSize(aWidthDp, lHeightDp);
        }

    public int getWidthInPixels(Context aContext)
        {
        return Math.round(iWidthDp * aContext.getResources().getDisplayMetrics().density);
        }

    public int getHeightInPixels(Context aContext)
        {
        return Math.round(iHeightDp * aContext.getResources().getDisplayMetrics().density);
        }
    }
