// Stand-in for Google Play services' UserRecoverableAuthException (obfuscated name); the new
// version's cb.d_2 points here. a() is the intent that lets the user resolve it.
package c6;

import android.content.Intent;

public class b_2 extends Exception {
  private final Intent intent;

  public b_2(String message, Intent intent) {
    super(message);
    this.intent = intent;
  }

  public Intent a() {
    return intent;
  }
}
