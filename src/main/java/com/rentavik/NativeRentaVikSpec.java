/*
 * Declares the Android contract for the RentaVik native module; a concrete subclass must
 * implement every abstract method, and JavaScript reaches it through the @ReactMethod entries.
 * Methods that take a Promise reply later by settling it. Void methods without one return nothing
 * to the caller. The single blocking method returns its String straight to JavaScript. Data also
 * flows back outside any call through the two final emit helpers, which push a ReadableMap under a
 * fixed event name through the inherited event emitter callback. addListener and removeListeners
 * are present so a JavaScript event emitter can subscribe to those events.
 */
package com.rentavik;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import com.facebook.proguard.annotations.DoNotStrip;

public abstract class NativeRentaVikSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * getName returns this value, so it must match the module name the JavaScript side looks up, or
   * the lookup fails.
   */
  public static final String NAME = "RentaVik";

  public NativeRentaVikSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void getFirebaseInstallationId(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getFirebaseSessionId(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getFirebaseAnalyticsAppInstanceId(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getFBDeferredAppLinkData(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getFCMToken(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getAPNSToken(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getHMSToken(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getAppsflyerId(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getAdvertisingId(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getAggregateConversionInfo(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void logFacebookPurchase(String amount, String currency);

  /**
   * JavaScript numbers arrive as doubles, so the amount is taken as a double rather than a decimal
   * type.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void logFirebasePurchase(double amount, String currency);

  @ReactMethod
  @DoNotStrip
  public abstract void setUserProperties(ReadableMap props);

  @ReactMethod
  @DoNotStrip
  public abstract void setDefaultEventParameters(ReadableMap params);

  @ReactMethod
  @DoNotStrip
  public abstract void setUserId(String id);

  @ReactMethod
  @DoNotStrip
  public abstract void setUserEmail(String email);

  @ReactMethod
  @DoNotStrip
  public abstract void getGoogleDeferredDeeplink(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getAppmetricaDeviceId(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getAppmetricaAppId(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getGoogleInstallReferrerData(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void isTrackingAskAllowed(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void setAppsflyerOutOfStore(String packageName);

  /**
   * Being blocking and synchronous, this runs while the calling JavaScript thread waits, so an
   * implementation should return quickly.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String getInstallerPackageName();

  @ReactMethod
  @DoNotStrip
  public abstract void addListener(String eventName);

  /**
   * The count is a double because JavaScript numbers cross the bridge as doubles.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void removeListeners(double count);

  @ReactMethod
  @DoNotStrip
  public abstract void sendEvent(String eventName, ReadableMap params);

  @ReactMethod
  @DoNotStrip
  public abstract void sendEventToFirebase(String eventName, ReadableMap params);

  @ReactMethod
  @DoNotStrip
  public abstract void sendEventToAppsflyer(String eventName, ReadableMap params);

  @ReactMethod
  @DoNotStrip
  public abstract void getAppsflyerConversionData(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void resetAppsflyerConversionData();

  @ReactMethod
  @DoNotStrip
  public abstract void getAppsflyerDeeplink(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void resetAppsflyerDeeplink();

  @ReactMethod
  @DoNotStrip
  public abstract void sendEventToFacebook(String eventName, ReadableMap params);

  @ReactMethod
  @DoNotStrip
  public abstract void askForTracking(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void sendEventToAppmetrica(String eventName, ReadableMap params);

  @ReactMethod
  @DoNotStrip
  public abstract void reportErrorAppmetrica(String message);

  /**
   * The helper is final, so the event name is fixed here and must equal the name JavaScript
   * listeners subscribe to; the map is passed on unchanged.
   */
  protected final void emitOnAppsflyerConversionData(ReadableMap params) {
    mEventEmitterCallback.invoke("onAppsflyerConversionData", params);
  }

  protected final void emitOnAppsflyerDeeplink(ReadableMap params) {
    mEventEmitterCallback.invoke("onAppsflyerDeeplink", params);
  }
}
