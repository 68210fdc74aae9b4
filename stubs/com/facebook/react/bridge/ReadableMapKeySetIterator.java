// Stand-in for React Native's ReadableMapKeySetIterator: a map's keys, in order.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
  boolean hasNextKey();

  String nextKey();
}
