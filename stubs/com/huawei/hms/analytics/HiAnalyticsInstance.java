// Stand-in for Huawei Analytics' HiAnalyticsInstance: records the events it is given (calls).
package com.huawei.hms.analytics;

import android.os.Bundle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HiAnalyticsInstance {
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  public void onEvent(String name, Bundle params) {
    calls.add("onEvent " + name + " " + params);
    System.out.println("hianalytics onEvent " + name + " " + params);
  }
}
