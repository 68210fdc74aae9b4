// Stand-in for React Native's BaseViewManagerDelegate: keeps the view manager; the standard view
// props that a generated delegate hands on are printed.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class BaseViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode>> {
  protected final U mViewManager;

  public BaseViewManagerDelegate(U viewManager) {
    mViewManager = viewManager;
  }

  public void setProperty(T view, String propName, Object value) {
    System.out.println("view setProperty " + propName + " " + value);
  }
}
