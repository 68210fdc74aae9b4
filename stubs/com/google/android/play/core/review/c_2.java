// Stand-in for Play Core's in-app review (obfuscated names): c_2.a(context) gives the review
// manager, a() requests a ReviewInfo (failing with `failure` when the example or a test sets it),
// b(activity, info) launches the review flow. Each call is printed and kept in `told`.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import com.google.android.play.core.tasks.Task;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c_2 {
  public static volatile Exception failure;
  public static final List<String> told = new CopyOnWriteArrayList<>();

  static void tell(String line) {
    System.out.println("review " + line);
    told.add(line);
  }

  public static c_2 a(Context context) {
    return new c_2();
  }

  public Task<ReviewInfo> a() {
    tell("requestReviewFlow" + (failure == null ? "" : " failed"));
    return new Task<>(failure == null ? new ReviewInfo() : null, failure);
  }

  public Task<Void> b(Activity activity, ReviewInfo info) {
    tell("launchReviewFlow " + activity.getClass().getSimpleName());
    return new Task<>(null, null);
  }
}
