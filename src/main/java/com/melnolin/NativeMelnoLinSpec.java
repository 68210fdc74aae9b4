/*
 * Declares the MelnoLin module contract that JavaScript calls for device, install-source,
 * keyboard, toast, timer, in-app review and in-app update helpers. Methods marked blocking and
 * synchronous return a boolean, double or String directly while the JavaScript thread waits. The
 * others either finish silently or settle a Promise. Timer firings and update progress reach
 * JavaScript later through the two final emit helpers, with addListener and removeListeners
 * supporting the event emitter.
 */
package com.melnolin;

import android.content.IntentSender;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import com.facebook.proguard.annotations.DoNotStrip;

public abstract class NativeMelnoLinSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "MelnoLin";

  public NativeMelnoLinSpec(ReactApplicationContext reactContext) {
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

  @ReactMethod
  @DoNotStrip
  public abstract void showToast(String message);

  @ReactMethod
  @DoNotStrip
  public abstract void hideKeyboard();

  /**
   * The checked NameNotFoundException is declared so an implementation can use package lookups
   * that may throw it without catching it first.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean installedFromStore() throws PackageManager.NameNotFoundException;

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean isGooglePlayInstaller() throws PackageManager.NameNotFoundException;

  /**
   * The returned double is handed back synchronously so JavaScript holds an identifier before
   * anything fires; the return value is the only thing this method itself delivers.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract double setTimeout(double delay);

  @ReactMethod
  @DoNotStrip
  public abstract void clearTimeout(double timeoutId);

  @ReactMethod
  @DoNotStrip
  public abstract void launchInAppReview();

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String getUserAgent();

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract double getNavbarHeight();

  @ReactMethod
  @DoNotStrip
  public abstract void checkForUpdate(Promise promise);

  /**
   * The declared SendIntentException lets an implementation launch the update flow without
   * catching that exception itself.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void requestInAppUpdate(boolean isFlexible, Promise promise) throws IntentSender.SendIntentException;

  @ReactMethod
  @DoNotStrip
  public abstract void registerActivityEventListener(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void unregisterActivityEventListener();

  @ReactMethod
  @DoNotStrip
  public abstract void completeFlexibleUpdate();

  @ReactMethod
  @DoNotStrip
  public abstract void exitApp();

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean isSlowPerformingDevice();

  /**
   * Like setTimeout, this returns a double to JavaScript at once.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract double setInterval(double delay);

  @ReactMethod
  @DoNotStrip
  public abstract void clearInterval(double intervalId);

  /**
   * The event names here are fixed and must match what the JavaScript listeners subscribe to.
   */
  protected final void emitOnTimeoutEvent(ReadableMap params) {
    mEventEmitterCallback.invoke("onTimeoutEvent", params);
  }

  protected final void emitOnUpdateStatusEvent(ReadableMap params) {
    mEventEmitterCallback.invoke("onUpdateStatusEvent", params);
  }
}
