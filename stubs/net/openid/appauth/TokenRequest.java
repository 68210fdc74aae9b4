// Stand-in for AppAuth's TokenRequest: the authorization code to exchange.
package net.openid.appauth;

public class TokenRequest {
  public final String authorizationCode;

  TokenRequest(String authorizationCode) {
    this.authorizationCode = authorizationCode;
  }
}
