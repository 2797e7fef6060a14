/* Stand-in for Play in-app review (not served by any registry): flows complete at once, show
 * nothing and log to tag "Review". */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("Review", "launched review flow");
        return new Task<>(null);
    }
}
