// Stand-in for Play services' AdvertisingIdClient: getAdvertisingIdInfo gives the id set in id by
// the example or a test, and throws when the Play services stand-in reports them missing.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import com.google.android.gms.common.GoogleApiAvailability;

public class AdvertisingIdClient {
  public static volatile String id;

  public static Info getAdvertisingIdInfo(Context context) {
    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != 0) throw new IllegalStateException("Google Play services not available");
    return new Info(id);
  }

  public static class Info {
    private final String id;

    Info(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }
}
