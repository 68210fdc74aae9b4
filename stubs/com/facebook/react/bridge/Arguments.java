// Stand-in for React Native's Arguments: makes maps and arrays on plain Java collections.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  /**
   * Plain Java collections here; React Native gives native-backed WritableNativeMap and
   * WritableNativeArray.
   */
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  /** Converts Java values (numbers, strings, booleans, maps, lists, arrays, nulls) as the bridge would. */
  public static WritableArray fromJavaArgs(Object[] args) {
    WritableArray array = createArray();
    for (Object arg : args) push(array, arg);
    return array;
  }

  private static void push(WritableArray array, Object value) {
    if (value == null) array.pushNull();
    else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
    else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
    else if (value instanceof String) array.pushString((String) value);
    else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
    else if (value instanceof ReadableArray) array.pushArray((ReadableArray) value);
    else if (value instanceof Object[]) array.pushArray(fromJavaArgs((Object[]) value));
    else if (value instanceof List) array.pushArray(fromJavaArgs(((List<?>) value).toArray()));
    else if (value instanceof Map) array.pushMap(makeMap((Map<?, ?>) value));
    else throw new IllegalArgumentException("Unknown value type " + value.getClass());
  }

  private static WritableMap makeMap(Map<?, ?> map) {
    WritableMap result = createMap();
    for (Map.Entry<?, ?> e : map.entrySet()) {
      WritableArray one = createArray();
      push(one, e.getValue());
      ((JavaOnlyMap) result).mValues.put(String.valueOf(e.getKey()), ((JavaOnlyArray) one).mValues.get(0));
    }
    return result;
  }
}
