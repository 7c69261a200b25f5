// Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewManagerFactory); not the real SDK.
// Creates the stand-in ReviewManager.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory
    {
    public static ReviewManager create(Context aContext)
        {
        return new ReviewManager();
        }
    }
