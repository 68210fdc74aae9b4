// Stand-in for Huawei AppGallery Connect's AGConnectServicesConfig: answers "client/app_id" from
// appId, which the example or a test sets (in the app, agconnect-services.json).
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
  public static volatile String appId;
  private static final AGConnectServicesConfig INSTANCE = new AGConnectServicesConfig();

  public static AGConnectServicesConfig fromContext(Context context) {
    return INSTANCE;
  }

  public String getString(String path) {
    return "client/app_id".equals(path) ? appId : null;
  }
}
