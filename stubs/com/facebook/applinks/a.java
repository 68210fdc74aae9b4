// Stand-in for the Facebook SDK's AppLinkData (obfuscated name): the deferred app link is fetched
// from targetUri and promo, which the example or a test sets (a null targetUri: no deferred link).
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class a {
  public static volatile String targetUri;
  public static volatile String promo;
  private final Uri uri;
  private final String promoCode;

  a(Uri uri, String promoCode) {
    this.uri = uri;
    this.promoCode = promoCode;
  }

  public interface b {
    void onDeferredAppLinkDataFetched(a appLinkData);
  }

  public static void c(Context context, b listener) {
    listener.onDeferredAppLinkDataFetched(targetUri == null ? null : new a(Uri.parse(targetUri), promo));
  }

  public Uri h() {
    return uri;
  }

  public String g() {
    return promoCode;
  }
}
