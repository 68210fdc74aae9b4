// Stand-in for Google Play services' GoogleAuthUtil: getToken answers from state the example or a
// test sets: consentNeeded throws the recoverable UserRecoverableAuthException, else `token` is
// returned, and with no token it fails. Calls are printed and kept in `calls`.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAuthUtil {
  public static volatile String token;
  public static volatile boolean consentNeeded;
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  public static String getToken(Context context, Account account, String scope) throws UserRecoverableAuthException, IOException {
    calls.add(account.name + " " + scope);
    System.out.println("google getToken " + account.name + " " + scope);
    if (consentNeeded) throw new UserRecoverableAuthException("NeedPermission", new Intent("com.google.android.gms.auth.GRANT").putExtra("authAccount", account.name));
    if (token == null) throw new IOException("No token for " + account.name);
    return token;
  }
}
