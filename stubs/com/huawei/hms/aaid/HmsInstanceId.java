// Stand-in for Huawei Mobile Services' HmsInstanceId: getToken answers from token, which the
// example or a test sets, and throws ApiException when it is null.
package com.huawei.hms.aaid;

import android.content.Context;
import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
  public static volatile String token;
  private static final HmsInstanceId INSTANCE = new HmsInstanceId();

  public static HmsInstanceId getInstance(Context context) {
    return INSTANCE;
  }

  public String getToken(String appId, String scope) throws ApiException {
    System.out.println("hms getToken " + appId + " " + scope);
    if (token == null) throw new ApiException("no token");
    return token;
  }
}
