// Stand-in for Huawei Mobile Services' availability check. It answers from `status`, which the
// example or a test sets: 0 means the services are there.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
  public static volatile int status = 1;
  private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

  public static HuaweiApiAvailability getInstance() {
    return INSTANCE;
  }

  public int isHuaweiMobileServicesAvailable(Context context) {
    return status;
  }
}
