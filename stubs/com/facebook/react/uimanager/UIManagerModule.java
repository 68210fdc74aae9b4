// Stand-in for React Native's UIManagerModule: keeps the views the host made, by tag.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.NativeModule;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UIManagerModule implements NativeModule {
  private final Map<Integer, View> mViews = new ConcurrentHashMap<>();

  @Override
  public String getName() {
    return "UIManager";
  }

  public void addView(View view) {
    mViews.put(view.getId(), view);
  }

  public View resolveView(int tag) {
    return mViews.get(tag);
  }
}
