// Stand-in for Yandex AppMetrica's YandexMetrica: records what it is told (calls) and answers the
// device id from deviceId, which the example or a test sets (null: the request fails).
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class YandexMetrica {
  public static volatile String deviceId;
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  static void record(String line) {
    calls.add(line);
    System.out.println("appmetrica " + line);
  }

  public static void activate(Context context, YandexMetricaConfig config) {
    record("activate " + config.apiKey);
  }

  public static void enableActivityAutoTracking(Application application) {
    record("enableActivityAutoTracking");
  }

  public static void requestAppMetricaDeviceID(AppMetricaDeviceIDListener listener) {
    if (deviceId != null) listener.onLoaded(deviceId);
    else listener.onError(AppMetricaDeviceIDListener.Reason.UNKNOWN);
  }

  public static void reportEvent(String name, Map<String, Object> params) {
    record("reportEvent " + name + " " + (params == null ? "null" : new JSONObject(params)));
  }

  public static void reportError(String group, String text) {
    record("reportError " + group + " " + text);
  }
}
