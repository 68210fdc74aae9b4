// Stand-in for the Facebook SDK's AppEventsLogger: records app activation (activateApp), purchases
// (logPurchase) and events (logEvent) of the loggers newLogger makes.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  static void record(String line) {
    calls.add(line);
    System.out.println("facebook " + line);
  }

  public static void activateApp(Application application) {
    record("activateApp");
  }

  public static AppEventsLogger newLogger(Context context) {
    return new AppEventsLogger();
  }

  public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
    record("logPurchase " + purchaseAmount + " " + currency.getCurrencyCode());
  }

  public void logEvent(String eventName, Bundle parameters) {
    record("logEvent " + eventName + " " + parameters);
  }
}
