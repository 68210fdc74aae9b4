// Stand-in for the Facebook SDK's FacebookSdk: records the application id it is given
// (setApplicationId) and its initialization (sdkInitialize).
package com.facebook;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FacebookSdk {
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  static void record(String line) {
    calls.add(line);
    System.out.println("facebook " + line);
  }

  public static void setApplicationId(String applicationId) {
    record("setApplicationId " + applicationId);
  }

  public static void sdkInitialize(Context context) {
    record("sdkInitialize");
  }
}
