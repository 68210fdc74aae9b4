// Stand-in for React Native's ReactContext: the current activity, the activity-event listeners,
// the UI and native-modules queue threads (loopers), the registered native modules, and the JS
// side. Every event sent to JS is printed as "event <name> <json>" and kept in jsEvents.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import com.facebook.react.ReactActivity;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  /** State shared by a ReactApplicationContext and the ThemedReactContexts made from it. */
  static class Shared {
    final List<ActivityEventListener> activityListeners = new CopyOnWriteArrayList<>();
    final Map<Class<?>, NativeModule> modules = new ConcurrentHashMap<>();
    final List<Object[]> jsEvents = new CopyOnWriteArrayList<>();
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    Handler nativeModulesHandler;
    Activity currentActivity;
  }

  final Shared mShared;
  /** Each event JS got, in order: {name, payload}. */
  public final List<Object[]> jsEvents;

  public ReactContext(Context base) {
    this(base, new Shared());
  }

  /** A context on another base that shares sharedWith's state (ThemedReactContext). */
  protected ReactContext(Context base, ReactContext sharedWith) {
    this(base, sharedWith.mShared);
  }

  private ReactContext(Context base, Shared shared) {
    super(base);
    mShared = shared;
    jsEvents = shared.jsEvents;
  }

  public Activity getCurrentActivity() {
    return mShared.currentActivity;
  }

  public boolean hasCurrentActivity() {
    return mShared.currentActivity != null;
  }

  /** The host's part: the activity came to the front (React Native's onHostResume). */
  public void onHostResume(Activity activity) {
    mShared.currentActivity = activity;
    if (activity instanceof ReactActivity) ((ReactActivity) activity).setReactContext(this);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mShared.activityListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    mShared.activityListeners.remove(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener l : mShared.activityListeners) l.onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    for (ActivityEventListener l : mShared.activityListeners) l.onNewIntent(intent);
  }

  public void runOnUiQueueThread(Runnable runnable) {
    mShared.uiHandler.post(runnable);
  }

  public synchronized void runOnNativeModulesQueueThread(Runnable runnable) {
    if (mShared.nativeModulesHandler == null) {
      HandlerThread thread = new HandlerThread("native_modules");
      thread.start();
      mShared.nativeModulesHandler = new Handler(thread.getLooper());
    }
    mShared.nativeModulesHandler.post(runnable);
  }

  /** The host's part: makes the modules reachable through getNativeModule. */
  public void registerNativeModule(NativeModule module) {
    mShared.modules.put(module.getClass(), module);
  }

  @SuppressWarnings("unchecked")
  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    for (NativeModule m : mShared.modules.values()) if (moduleInterface.isInstance(m)) return (T) m;
    return null;
  }

  /** JS modules: the device event emitter and the view event emitter deliver to the JS side. */
  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface}, (proxy, method, args) -> {
      if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
        emitToJs((String) args[0], args[1]);
      } else if (jsInterface == RCTEventEmitter.class) {
        JavaOnlyMap event = new JavaOnlyMap();
        event.putInt("target", (Integer) args[0]);
        if (args[2] != null) event.mValues.putAll(((JavaOnlyMap) args[2]).mValues);
        emitToJs((String) args[1], event);
      }
      return null;
    });
  }

  /** The JS side: an event arrives. */
  public void emitToJs(String name, Object payload) {
    jsEvents.add(new Object[] {name, payload});
    System.out.println("event " + name + " " + JavaOnlyArray.json(payload));
  }
}
