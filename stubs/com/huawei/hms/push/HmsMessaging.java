// Stand-in for Huawei Push Kit's HmsMessaging: records each turnOnPush (printed and kept in calls).
package com.huawei.hms.push;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HmsMessaging {
  public static final List<String> calls = new CopyOnWriteArrayList<>();
  private static final HmsMessaging INSTANCE = new HmsMessaging();

  public static HmsMessaging getInstance(Context context) {
    return INSTANCE;
  }

  public void turnOnPush() {
    calls.add("turnOnPush");
    System.out.println("hms turnOnPush");
  }
}
