// Stand-in for React Native's JavaOnlyMap: a WritableMap on a plain LinkedHashMap. Numbers are
// kept as Double, as the JS bridge carries them; toString gives the map as JSON.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
  /**
   * A LinkedHashMap keeps insertion order for toString and keySetIterator; React Native's
   * JavaOnlyMap uses a HashMap.
   */
  final Map<String, Object> mValues = new LinkedHashMap<>();

  @Override public boolean hasKey(String name) { return mValues.containsKey(name); }
  @Override public boolean isNull(String name) { return mValues.get(name) == null; }
  @Override public boolean getBoolean(String name) { return (Boolean) mValues.get(name); }
  @Override public double getDouble(String name) { return ((Number) mValues.get(name)).doubleValue(); }
  @Override public int getInt(String name) { return ((Number) mValues.get(name)).intValue(); }
  @Override public String getString(String name) { return (String) mValues.get(name); }
  @Override public ReadableArray getArray(String name) { return (ReadableArray) mValues.get(name); }
  @Override public ReadableMap getMap(String name) { return (ReadableMap) mValues.get(name); }
  @Override public ReadableType getType(String name) { return JavaOnlyArray.typeOf(mValues.get(name)); }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> result = new HashMap<>();
    for (Map.Entry<String, Object> e : mValues.entrySet()) result.put(e.getKey(), JavaOnlyArray.toJava(e.getValue()));
    return result;
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    Iterator<String> keys = mValues.keySet().iterator();
    return new ReadableMapKeySetIterator() {
      @Override public boolean hasNextKey() { return keys.hasNext(); }
      @Override public String nextKey() { return keys.next(); }
    };
  }

  @Override public void putNull(String key) { mValues.put(key, null); }
  @Override public void putBoolean(String key, boolean value) { mValues.put(key, value); }
  @Override public void putDouble(String key, double value) { mValues.put(key, value); }
  @Override public void putInt(String key, int value) { mValues.put(key, (double) value); }
  @Override public void putString(String key, String value) { mValues.put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { mValues.put(key, value); }
  @Override public void putMap(String key, ReadableMap value) { mValues.put(key, value); }

  /**
   * Gives JSON here, e.g. {"a":1,"b":"x"} after putInt("a",1) then putString("b","x"); React
   * Native's gives its backing map's toString.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("{");
    for (Map.Entry<String, Object> e : mValues.entrySet()) {
      if (sb.length() > 1) sb.append(',');
      sb.append(JavaOnlyArray.json(e.getKey())).append(':').append(JavaOnlyArray.json(e.getValue()));
    }
    return sb.append('}').toString();
  }

  @Override public boolean equals(Object o) { return o instanceof JavaOnlyMap && ((JavaOnlyMap) o).mValues.equals(mValues); }
  @Override public int hashCode() { return mValues.hashCode(); }
}
