/*
 * Routes React prop updates for the RNHoleView component to its view manager: the two custom props
 * are cast and forwarded to the interface setters, and every other prop falls through to the base
 * delegate, which handles the standard view props.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class RNHoleViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & RNHoleViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public RNHoleViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    // Each cast expects a map or an array; a null value stays null through the cast, while a value
    // of the wrong type throws ClassCastException.
    switch (propName) {
      case "animation":
        mViewManager.setAnimation(view, (ReadableMap) value);
        break;
      case "holes":
        mViewManager.setHoles(view, (ReadableArray) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
