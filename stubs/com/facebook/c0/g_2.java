// Stand-in for the Facebook SDK's AppEventsLogger (obfuscated name): records app activation (a),
// purchases (i) and events (h).
package com.facebook.c0;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class g_2 {
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  static void record(String line) {
    calls.add(line);
    System.out.println("facebook " + line);
  }

  public static void a(Application application) {
    record("activateApp");
  }

  public static g_2 j(Context context) {
    return new g_2();
  }

  public void i(BigDecimal amount, Currency currency) {
    record("logPurchase " + amount + " " + currency.getCurrencyCode());
  }

  public void h(String name, Bundle params) {
    record("logEvent " + name + " " + params);
  }
}
