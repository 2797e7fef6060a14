/* Stand-in for Play in-app review (not served by any registry): flows complete at once, show
 * nothing and log to tag "Review". */
package com.google.android.play.core.review;

public class ReviewInfo {
}
