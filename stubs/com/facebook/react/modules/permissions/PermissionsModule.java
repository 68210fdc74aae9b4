// Stand-in for React Native's PermissionsModule ("PermissionsAndroid"): requestPermission resolves
// "granted" when Android (the example or a test) has granted the permission, else "denied", as the
// user's answer; each request is printed and kept in requested.
package com.facebook.react.modules.permissions;

import android.content.pm.PackageManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PermissionsModule extends ReactContextBaseJavaModule {
  public static final List<String> requested = new CopyOnWriteArrayList<>();

  public PermissionsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "PermissionsAndroid";
  }

  @ReactMethod
  public void requestPermission(String permission, Promise promise) {
    requested.add(permission);
    boolean granted = getReactApplicationContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    System.out.println("permissions requestPermission " + permission + " " + (granted ? "granted" : "denied"));
    promise.resolve(granted ? "granted" : "denied");
  }
}
