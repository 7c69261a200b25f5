// Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewManager); not the real SDK.
// Both flows answer completed successful tasks; no review screen is shown.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager
    {
    ReviewManager()
        {
        }

    public Task<ReviewInfo> requestReviewFlow()
        {
        return new Task<>(new ReviewInfo(), null);
        }

    public Task<Void> launchReviewFlow(Activity aActivity, ReviewInfo aReviewInfo)
        {
        return new Task<>(null, null);
        }
    }
