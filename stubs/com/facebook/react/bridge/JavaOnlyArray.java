// Stand-in for React Native's JavaOnlyArray: a WritableArray on a plain ArrayList. Numbers are
// kept as Double; toString gives the array as JSON.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class JavaOnlyArray implements WritableArray {
  final List<Object> mValues = new ArrayList<>();

  @Override public int size() { return mValues.size(); }
  @Override public boolean isNull(int index) { return mValues.get(index) == null; }
  @Override public boolean getBoolean(int index) { return (Boolean) mValues.get(index); }
  @Override public double getDouble(int index) { return ((Number) mValues.get(index)).doubleValue(); }
  @Override public int getInt(int index) { return ((Number) mValues.get(index)).intValue(); }
  @Override public String getString(int index) { return (String) mValues.get(index); }
  @Override public ReadableArray getArray(int index) { return (ReadableArray) mValues.get(index); }
  @Override public ReadableMap getMap(int index) { return (ReadableMap) mValues.get(index); }
  @Override public ReadableType getType(int index) { return typeOf(mValues.get(index)); }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> result = new ArrayList<>();
    for (Object value : mValues) result.add(toJava(value));
    return result;
  }

  @Override public void pushNull() { mValues.add(null); }
  @Override public void pushBoolean(boolean value) { mValues.add(value); }
  @Override public void pushDouble(double value) { mValues.add(value); }
  @Override public void pushInt(int value) { mValues.add((double) value); }
  @Override public void pushString(String value) { mValues.add(value); }
  @Override public void pushArray(ReadableArray array) { mValues.add(array); }
  @Override public void pushMap(ReadableMap map) { mValues.add(map); }

  static ReadableType typeOf(Object value) {
    if (value == null) return ReadableType.Null;
    if (value instanceof Boolean) return ReadableType.Boolean;
    if (value instanceof Number) return ReadableType.Number;
    if (value instanceof String) return ReadableType.String;
    return value instanceof ReadableMap ? ReadableType.Map : ReadableType.Array;
  }

  static Object toJava(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }

  static String json(Object value) {
    if (value instanceof String) return JSONObject.quote((String) value);
    if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite()) {
      return String.valueOf(((Double) value).longValue());
    }
    return String.valueOf(value);
  }

  /**
   * Gives JSON here, with whole doubles printed without a fraction (pushInt(2) prints as 2, not
   * 2.0); React Native's JavaOnlyArray gives its backing list's toString.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("[");
    for (Object value : mValues) {
      if (sb.length() > 1) sb.append(',');
      sb.append(json(value));
    }
    return sb.append(']').toString();
  }

  @Override public boolean equals(Object o) { return o instanceof JavaOnlyArray && ((JavaOnlyArray) o).mValues.equals(mValues); }
  @Override public int hashCode() { return mValues.hashCode(); }
}
