// Stand-in for the Facebook SDK's FacebookSdk (obfuscated name): records the application id it is
// given (E) and its initialization (C).
package com.facebook;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class k_2 {
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  static void record(String line) {
    calls.add(line);
    System.out.println("facebook " + line);
  }

  public static void E(String applicationId) {
    record("setApplicationId " + applicationId);
  }

  public static void C(Context context) {
    record("sdkInitialize");
  }
}
