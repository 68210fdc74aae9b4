// Stand-in for Firebase Analytics: records what it is told (calls); answers the app instance id
// and the session id from appInstanceId and sessionId, which the example or a test sets. A Google
// Ads deferred deep link reaches the app as the SDK leaves it: in the shared preferences that
// deliverDeferredDeeplink writes.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.tasks.Task;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
  public static volatile String appInstanceId;
  public static volatile Long sessionId;
  public static final List<String> calls = new CopyOnWriteArrayList<>();
  private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

  public static FirebaseAnalytics getInstance(Context context) {
    return INSTANCE;
  }

  static void record(String line) {
    calls.add(line);
    System.out.println("firebase " + line);
  }

  public static void deliverDeferredDeeplink(Context context, String deeplink, long timestamp) {
    context.getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE).edit()
        .putString("deeplink", deeplink).putLong("timestamp", timestamp).commit();
  }

  public Task<String> getAppInstanceId() {
    return new Task<>(appInstanceId);
  }

  public Task<Long> getSessionId() {
    return new Task<>(sessionId);
  }

  public void logEvent(String name, Bundle params) {
    record("logEvent " + name + " " + params);
  }

  public void setUserId(String id) {
    record("setUserId " + id);
  }

  public void setUserProperty(String name, String value) {
    record("setUserProperty " + name + " " + value);
  }

  public void setDefaultEventParameters(Bundle params) {
    record("setDefaultEventParameters " + params);
  }
}
