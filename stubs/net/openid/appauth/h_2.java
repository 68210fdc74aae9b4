// Stand-in for AppAuth's AuthorizationServiceConfiguration (obfuscated name): the two endpoints.
package net.openid.appauth;

import android.net.Uri;

public class h_2 {
  final Uri authorizationEndpoint;
  final Uri tokenEndpoint;

  public h_2(Uri authorizationEndpoint, Uri tokenEndpoint) {
    this.authorizationEndpoint = authorizationEndpoint;
    this.tokenEndpoint = tokenEndpoint;
  }
}
