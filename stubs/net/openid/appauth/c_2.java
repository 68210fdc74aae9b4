// Stand-in for AppAuth's AuthState (obfuscated name): the last responses and error it was given.
package net.openid.appauth;

public class c_2 {
  public f_2 authorizationResponse;
  public g_2.TokenResponse tokenResponse;
  public Exception error;

  public c_2(f_2 response, d_2 error) {
    authorizationResponse = response;
    this.error = error;
  }

  /** update */
  public void b(g_2.TokenResponse response, d_2 error) {
    tokenResponse = response;
    this.error = error;
  }
}
