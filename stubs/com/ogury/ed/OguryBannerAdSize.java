// Stand-in for the Ogury SDK's OguryBannerAdSize; not the real SDK.
// Only the size the app asks for.
package com.ogury.ed;

public enum OguryBannerAdSize
    {
    SMALL_BANNER_320x50
    }
