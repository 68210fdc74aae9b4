// Stand-in for Facebook's AuthenticationToken (an OpenID id token): only its token string.
package com.facebook;

public class AuthenticationToken {
  private final String token;

  public AuthenticationToken(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }
}
