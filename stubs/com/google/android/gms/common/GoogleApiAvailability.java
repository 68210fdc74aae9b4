// Stand-in for Google Play services' availability check (GoogleApiAvailability). It answers from
// `status`, which the example or a test sets: 0 means the services are there.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
  public static volatile int status = 0;
  private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

  public static GoogleApiAvailability getInstance() {
    return INSTANCE;
  }

  public int isGooglePlayServicesAvailable(Context context) {
    return status;
  }
}
