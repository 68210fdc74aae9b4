// Stand-in for the Facebook SDK's AppLinkData: fetchDeferredAppLinkData hands its CompletionHandler
// the link made from targetUri and promo, which the example or a test sets (a null targetUri: no
// deferred link).
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
  public static volatile String targetUri;
  public static volatile String promo;
  private final Uri uri;
  private final String promoCode;

  AppLinkData(Uri uri, String promoCode) {
    this.uri = uri;
    this.promoCode = promoCode;
  }

  public interface CompletionHandler {
    void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
  }

  public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
    completionHandler.onDeferredAppLinkDataFetched(targetUri == null ? null : new AppLinkData(Uri.parse(targetUri), promo));
  }

  public Uri getTargetUri() {
    return uri;
  }

  public String getPromotionCode() {
    return promoCode;
  }
}
