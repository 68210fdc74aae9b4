/*
 * Ties one native module and one view manager to React Native, both created afresh on each call.
 */
package com.dalroren.react_native_ibit_webview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RNIbitWebViewPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(RNIbitWebViewModule(reactContext))
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    // Unlike the module, the manager is built without the context.
    return listOf(RNIbitWebViewManager())
  }
}
