// Stand-in for Google Play services' AccountPicker (obfuscated name; a_3 its AccountChooserOptions,
// a_4 their Builder); the old version's l6.a_2 points here. The chooser intent is started by the
// caller and answers through its activity result (AccountManager.KEY_ACCOUNT_NAME).
package com.google.android.gms.common;

import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
  public static class a_3 {
    final List<String> accountTypes;

    a_3(List<String> accountTypes) {
      this.accountTypes = accountTypes;
    }

    public static class a_4 {
      private List<String> accountTypes = new ArrayList<>();

      /** setAllowableAccountsTypes */
      public a_4 b(List<String> types) {
        accountTypes = new ArrayList<>(types);
        return this;
      }

      public a_3 a() {
        return new a_3(accountTypes);
      }
    }
  }

  /** newChooseAccountIntent */
  public static Intent a(a_3 options) {
    System.out.println("google chooseAccount " + options.accountTypes);
    return new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT")
        .putExtra("allowableAccountTypes", options.accountTypes.toArray(new String[0]));
  }
}
