// Stand-in for AppAuth's TokenResponse: the access token the exchange gave.
package net.openid.appauth;

public class TokenResponse {
  public final String accessToken;

  TokenResponse(String accessToken) {
    this.accessToken = accessToken;
  }
}
