// Stand-in for AppsFlyer's AppsFlyerLib: records what it is told (calls), answers the AppsFlyer id
// from uid, which the example or a test sets, and keeps the conversion listener given to init, to
// which the example or a test delivers conversion data and app-open attribution.
package com.appsflyer;

import android.content.Context;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class AppsFlyerLib {
  public static volatile String uid;
  public static final List<String> calls = new CopyOnWriteArrayList<>();
  private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
  public volatile AppsFlyerConversionListener listener;

  public static AppsFlyerLib getInstance() {
    return INSTANCE;
  }

  static void record(String line) {
    calls.add(line);
    System.out.println("appsflyer " + line);
  }

  public void setDebugLog(boolean debug) {
    record("setDebugLog " + debug);
  }

  public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
    this.listener = listener;
    record("init " + devKey);
    return this;
  }

  public void start(Context context) {
    record("start");
  }

  public String getAppsFlyerUID(Context context) {
    return uid;
  }

  public void updateServerUninstallToken(Context context, String token) {
    record("updateServerUninstallToken " + token);
  }

  public void logEvent(Context context, String name, Map<String, Object> values) {
    record("logEvent " + name + " " + (values == null ? "null" : new JSONObject(values)));
  }
}
