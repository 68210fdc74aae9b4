// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service the SDK hands new
// tokens and messages to (the example's host events do the SDK's part).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
  public void onMessageReceived(RemoteMessage message) {}

  public void onNewToken(String token) {}

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
