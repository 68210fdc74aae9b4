// Stand-in for Play Core's ReviewManager (ReviewManagerFactory.create gives one): requestReviewFlow()
// requests a ReviewInfo (failing with `failure` when the example or a test sets it),
// launchReviewFlow(activity, info) launches the review flow. Each call is printed and kept in
// `told`.
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.play.core.tasks.Task;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReviewManager {
  public static volatile Exception failure;
  public static final List<String> told = new CopyOnWriteArrayList<>();

  static void tell(String line) {
    System.out.println("review " + line);
    told.add(line);
  }

  public Task<ReviewInfo> requestReviewFlow() {
    tell("requestReviewFlow" + (failure == null ? "" : " failed"));
    return new Task<>(failure == null ? new ReviewInfo() : null, failure);
  }

  public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
    tell("launchReviewFlow " + activity.getClass().getSimpleName());
    return new Task<>(null, null);
  }
}
