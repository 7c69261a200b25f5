// Stand-in for the Ogury SDK's OguryConfiguration; not the real SDK.
// Just holds the context and asset key given to its Builder.
package com.ogury.sdk;

import android.content.Context;

public class OguryConfiguration
    {
    public static class Builder
        {
        private final Context iContext;
        private final String iAssetKey;

        public Builder(Context aContext, String aAssetKey)
            {
            iContext = aContext;
            iAssetKey = aAssetKey;
            }

        public OguryConfiguration build()
            {
            return new OguryConfiguration(iContext, iAssetKey);
            }
        }

    private final Context iContext;
    private final String iAssetKey;

    private OguryConfiguration(Context aContext, String aAssetKey)
        {
        iContext = aContext;
        iAssetKey = aAssetKey;
        }
    }
