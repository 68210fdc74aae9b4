// Stand-in for React Native's ViewManager: creates a view for a tag and sets its @ReactProp
// props from a map, as React Native's UI manager does.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public void onDropViewInstance(T view) {}

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    return null;
  }

  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
    if (uiManager != null) uiManager.addView(view);
    return view;
  }

  /** Sets the @ReactProp props in the order the map gives them, as React Native does. */
  public void updateProperties(T view, ReadableMap props) {
    Map<String, Method> setters = new HashMap<>();
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      // Only @ReactProp is read; React Native also maps @ReactPropGroup setters, which this skips.
      if (prop != null) setters.put(prop.name(), method);
    }
    ReadableMapKeySetIterator keys = props.keySetIterator();
    while (keys.hasNextKey()) {
      String name = keys.nextKey();
      Method method = setters.get(name);
      if (method == null) continue;
      try {
        method.invoke(this, view, value(method.getParameterTypes()[1], props, name));
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("Error setting prop " + name, e);
      }
    }
  }

  private static Object value(Class<?> type, ReadableMap props, String name) {
    boolean isNull = props.isNull(name);
    if (type == boolean.class) return !isNull && props.getBoolean(name);
    if (type == int.class) return isNull ? 0 : props.getInt(name);
    if (type == double.class) return isNull ? 0.0 : props.getDouble(name);
    if (type == float.class) return isNull ? 0f : (float) props.getDouble(name);
    if (isNull) return null;
    if (type == String.class) return props.getString(name);
    if (type == ReadableArray.class) return props.getArray(name);
    // Other parameter types, boxed ones included, get a map here, where React Native converts
    // Integer, Boolean, Double, Float and Dynamic by type.
    return props.getMap(name);
  }
}
