// Stand-in for AppMetrica Push's YandexMetricaPush: records each init (printed and kept in calls).
package com.yandex.metrica.push;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YandexMetricaPush {
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  public static void init(Context context) {
    calls.add("init");
    System.out.println("appmetrica push init");
  }
}
