// Stand-in for AppMetrica Push's Firebase MetricaMessagingService: records each message it is
// handed (printed, and its data kept in pushes).
package com.yandex.metrica.push.firebase;

import android.content.Context;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class MetricaMessagingService {
  public static final List<Map<String, String>> pushes = new CopyOnWriteArrayList<>();

  public void processPush(Context context, RemoteMessage message) {
    pushes.add(message.getData());
    System.out.println("appmetrica push processPush " + new JSONObject(message.getData()));
  }
}
