// Stand-in for AppAuth's AuthorizationResponse: fromIntent() reads it from the result intent's "code"
// extra (none: null); createTokenExchangeRequest() makes the token request for that code.
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationResponse {
  public final String authorizationCode;

  AuthorizationResponse(String authorizationCode) {
    this.authorizationCode = authorizationCode;
  }

  public static AuthorizationResponse fromIntent(Intent dataIntent) {
    String code = dataIntent.getStringExtra("code");
    return code == null ? null : new AuthorizationResponse(code);
  }

  public TokenRequest createTokenExchangeRequest() {
    return new TokenRequest(authorizationCode);
  }
}
