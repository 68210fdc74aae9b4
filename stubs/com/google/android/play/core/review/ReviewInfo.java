// Stand-in for Play Core's ReviewInfo: the token a review request hands to the review flow.
package com.google.android.play.core.review;

public class ReviewInfo {}
