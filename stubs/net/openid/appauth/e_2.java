// Stand-in for AppAuth's AuthorizationRequest (obfuscated name; b_2 its Builder, n() setScope,
// a() build; h() the request as the authorization endpoint's URL).
package net.openid.appauth;

import android.net.Uri;

public class e_2 {
  final b_2 b;

  e_2(b_2 builder) {
    b = builder;
  }

  public static class b_2 {
    final h_2 config;
    final String clientId;
    final String responseType;
    final Uri redirectUri;
    String scope;

    public b_2(h_2 config, String clientId, String responseType, Uri redirectUri) {
      this.config = config;
      this.clientId = clientId;
      this.responseType = responseType;
      this.redirectUri = redirectUri;
    }

    public b_2 n(String scope) {
      this.scope = scope;
      return this;
    }

    public e_2 a() {
      return new e_2(this);
    }
  }

  public Uri h() {
    return b.config.authorizationEndpoint.buildUpon()
        .appendQueryParameter("client_id", b.clientId)
        .appendQueryParameter("response_type", b.responseType)
        .appendQueryParameter("redirect_uri", b.redirectUri.toString())
        .appendQueryParameter("scope", b.scope)
        .build();
  }
}
