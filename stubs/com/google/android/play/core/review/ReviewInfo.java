// Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewInfo); not the real SDK.
// An empty token handed from requestReviewFlow to launchReviewFlow.
package com.google.android.play.core.review;

public class ReviewInfo
    {
    ReviewInfo()
        {
        }
    }
