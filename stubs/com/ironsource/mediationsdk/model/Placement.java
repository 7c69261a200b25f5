// Stand-in for the ironSource SDK's Placement; not the real SDK.
// Carries nothing: the stand-in only passes one to the rewarded-video callbacks.
package com.ironsource.mediationsdk.model;

public class Placement
    {
    }
