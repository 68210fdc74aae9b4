// Stand-in for AppAuth's AuthorizationException (obfuscated name): g() reads it from the result
// intent's "error" extra (none: null).
package net.openid.appauth;

import android.content.Intent;

public class d_2 extends Exception {
  public d_2(String message) {
    super(message);
  }

  public static d_2 g(Intent intent) {
    String error = intent.getStringExtra("error");
    return error == null ? null : new d_2(error);
  }
}
