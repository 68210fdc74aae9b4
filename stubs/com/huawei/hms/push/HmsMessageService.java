// Stand-in for Huawei Push Kit's HmsMessageService: the service the SDK hands new tokens to (the
// example's host events do the SDK's part).
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
  public void onNewToken(String token) {}

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
