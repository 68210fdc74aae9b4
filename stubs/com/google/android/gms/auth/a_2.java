// Stand-in for Google Play services' GoogleAuthUtil (obfuscated name); the new version's cb.b_2
// points here. b() (getToken) answers from state the example or a test sets: consentNeeded throws
// the recoverable c6.b_2, else `token` is returned, and with no token it fails. Calls are printed
// and kept in `calls`.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import c6.b_2;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {
  public static volatile String token;
  public static volatile boolean consentNeeded;
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  public static String b(Context context, Account account, String scope) throws b_2, IOException {
    calls.add(account.name + " " + scope);
    System.out.println("google getToken " + account.name + " " + scope);
    if (consentNeeded) throw new b_2("NeedPermission", new Intent("com.google.android.gms.auth.GRANT").putExtra("authAccount", account.name));
    if (token == null) throw new IOException("No token for " + account.name);
    return token;
  }
}
