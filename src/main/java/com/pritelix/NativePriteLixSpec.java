/*
 * Declares the PriteLix module contract: besides the listener bookkeeping, it has one
 * callable method, and everything else reaches JavaScript as events. The final emit helpers send a
 * token, a launch notification or a runtime notification as a ReadableMap under fixed event names.
 */
package com.pritelix;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import com.facebook.proguard.annotations.DoNotStrip;

public abstract class NativePriteLixSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "PriteLix";

  public NativePriteLixSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void addListener(String eventName);

  @ReactMethod
  @DoNotStrip
  public abstract void removeListeners(double count);

  /**
   * With no Promise and no return value, any result of this check can reach JavaScript only as an
   * emitted event.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void checkForInitialPushNotification();

  protected final void emitOnNewToken(ReadableMap params) {
    mEventEmitterCallback.invoke("onNewToken", params);
  }

  protected final void emitOnInitialPushNotification(ReadableMap params) {
    mEventEmitterCallback.invoke("onInitialPushNotification", params);
  }

  protected final void emitOnRuntimePushNotification(ReadableMap params) {
    mEventEmitterCallback.invoke("onRuntimePushNotification", params);
  }
}
