// Stand-in for Facebook's LoginResult: getAccessToken() the access token, getAuthenticationToken()
// the authentication token (an OpenID id token), either may be missing.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;

public class LoginResult {
  private final AccessToken accessToken;
  private final AuthenticationToken authenticationToken;

  LoginResult(String accessToken, String idToken) {
    this.accessToken = accessToken == null ? null : new AccessToken(accessToken);
    this.authenticationToken = idToken == null ? null : new AuthenticationToken(idToken);
  }

  public AccessToken getAccessToken() {
    return accessToken;
  }

  public AuthenticationToken getAuthenticationToken() {
    return authenticationToken;
  }
}
