// Stand-in for React Native's Callback (also what a TurboModule's event emitter is called through).
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
