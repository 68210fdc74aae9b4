// Stand-in for Google Play services' availability check (obfuscated name). It answers from
// `status`, which the example or a test sets: 0 means the services are there.
package com.google.android.gms.common;

import android.content.Context;

public class b_2 {
  public static volatile int status = 0;
  private static final b_2 INSTANCE = new b_2();

  public static b_2 m() {
    return INSTANCE;
  }

  public int g(Context context) {
    return status;
  }
}
