// Stand-in for Facebook's LoginResult (obfuscated name): a() the access token, b() the
// authentication token (an OpenID id token), either may be missing.
package com.facebook.login;

public class x_2 {
  public static class AccessToken {
    private final String token;

    AccessToken(String token) {
      this.token = token;
    }

    /** getToken */
    public String m() {
      return token;
    }
  }

  public static class AuthenticationToken {
    private final String token;

    AuthenticationToken(String token) {
      this.token = token;
    }

    /** getToken */
    public String a() {
      return token;
    }
  }

  private final AccessToken accessToken;
  private final AuthenticationToken authenticationToken;

  x_2(String accessToken, String idToken) {
    this.accessToken = accessToken == null ? null : new AccessToken(accessToken);
    this.authenticationToken = idToken == null ? null : new AuthenticationToken(idToken);
  }

  public AccessToken a() {
    return accessToken;
  }

  public AuthenticationToken b() {
    return authenticationToken;
  }
}
