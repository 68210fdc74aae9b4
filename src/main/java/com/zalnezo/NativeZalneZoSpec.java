/*
 * Declares the ZalneZo module contract: a subclass performs a login for a named provider and
 * lists the available providers, both answering asynchronously through a Promise.
 */
package com.zalnezo;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import com.facebook.proguard.annotations.DoNotStrip;

public abstract class NativeZalneZoSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "ZalneZo";

  public NativeZalneZoSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * The provider name is passed through as given, and the outcome comes back only by settling the
   * promise.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void login(String provider, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getProvidersList(Promise promise);

}
