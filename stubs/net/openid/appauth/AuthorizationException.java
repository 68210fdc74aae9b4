// Stand-in for AppAuth's AuthorizationException: fromIntent() reads it from the result intent's
// "error" extra (none: null).
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationException extends Exception {
  public AuthorizationException(String message) {
    super(message);
  }

  public static AuthorizationException fromIntent(Intent data) {
    String error = data.getStringExtra("error");
    return error == null ? null : new AuthorizationException(error);
  }
}
