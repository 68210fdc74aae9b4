// Stand-in for Google Play services' AccountPicker (with its AccountChooserOptions and their
// Builder). The chooser intent is started by the caller and answers through its activity result
// (AccountManager.KEY_ACCOUNT_NAME).
package com.google.android.gms.common;

import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

public class AccountPicker {
  public static class AccountChooserOptions {
    final List<String> accountTypes;

    AccountChooserOptions(List<String> accountTypes) {
      this.accountTypes = accountTypes;
    }

    public static class Builder {
      private List<String> accountTypes = new ArrayList<>();

      public Builder setAllowableAccountsTypes(List<String> types) {
        accountTypes = new ArrayList<>(types);
        return this;
      }

      public AccountChooserOptions build() {
        return new AccountChooserOptions(accountTypes);
      }
    }
  }

  public static Intent newChooseAccountIntent(AccountChooserOptions options) {
    System.out.println("google chooseAccount " + options.accountTypes);
    return new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT")
        .putExtra("allowableAccountTypes", options.accountTypes.toArray(new String[0]));
  }
}
