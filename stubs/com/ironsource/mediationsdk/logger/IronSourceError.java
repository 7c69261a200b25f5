// Stand-in for the ironSource SDK's IronSourceError; not the real SDK.
// Carries nothing: the stand-in only passes one to the ...Failed callbacks.
package com.ironsource.mediationsdk.logger;

public class IronSourceError
    {
    }
