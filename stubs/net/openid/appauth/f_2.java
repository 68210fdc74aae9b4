// Stand-in for AppAuth's AuthorizationResponse (obfuscated name): d() reads it from the result
// intent's "code" extra (none: null); b() makes the token request for that code.
package net.openid.appauth;

import android.content.Intent;

public class f_2 {
  public final String code;

  f_2(String code) {
    this.code = code;
  }

  public static f_2 d(Intent intent) {
    String code = intent.getStringExtra("code");
    return code == null ? null : new f_2(code);
  }

  public TokenRequest b() {
    return new TokenRequest(code);
  }

  /** Stand-in for AppAuth's TokenRequest: the code to exchange. */
  public static class TokenRequest {
    public final String code;

    TokenRequest(String code) {
      this.code = code;
    }
  }
}
