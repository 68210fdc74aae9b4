/*
 * Registers the bridge with React Native: createNativeModules builds RNIbitAnalyticsModule and
 * RentaVikModule from the same context. No view managers are supplied.
 */
package com.dalroren.react_native_ibit_analytics

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.rentavik.RentaVikModule

class RNIbitAnalyticsPackage : ReactPackage {
  /**
   * Registers the analytics module and its other version (RentaVik) with React Native.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    val modules: MutableList<NativeModule> = ArrayList()

    modules.add(RNIbitAnalyticsModule(reactContext))
    // Receives the same ReactApplicationContext as the module above.
    modules.add(RentaVikModule(reactContext))

    return modules
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }

  /**
   * Declared without override, so it is not part of ReactPackage here. It supplies no JS modules.
   */
  fun createJSModules(): List<Class<out JavaScriptModule>> {
    return emptyList()
  }
}
