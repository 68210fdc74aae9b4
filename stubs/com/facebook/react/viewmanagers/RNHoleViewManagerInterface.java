// Stand-in for the RNHoleView codegen interface: the view manager's two prop setters.
package com.facebook.react.viewmanagers;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public interface RNHoleViewManagerInterface<T extends View> {
  void setAnimation(T view, ReadableMap value);

  void setHoles(T view, ReadableArray value);
}
