// Stand-in for AppAuth's AuthState: the last responses and error it was given.
package net.openid.appauth;

public class AuthState {
  public AuthorizationResponse authorizationResponse;
  public TokenResponse tokenResponse;
  public Exception error;

  public AuthState(AuthorizationResponse authResponse, AuthorizationException authError) {
    authorizationResponse = authResponse;
    this.error = authError;
  }

  public void update(TokenResponse tokenResponse, AuthorizationException authException) {
    this.tokenResponse = tokenResponse;
    this.error = authException;
  }
}
