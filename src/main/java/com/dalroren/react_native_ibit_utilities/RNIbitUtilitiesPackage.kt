/*
 * Supplies React Native with native modules: each call to createNativeModules builds a new
 * RNIbitUtilitiesModule and MelnoLinModule around the given context. The package adds no view
 * managers or JavaScript modules.
 */
package com.dalroren.react_native_ibit_utilities

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.melnolin.MelnoLinModule

class RNIbitUtilitiesPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    val modules: MutableList<NativeModule> = ArrayList()
    modules.add(RNIbitUtilitiesModule(reactContext))
    modules.add(MelnoLinModule(reactContext))
    return modules
  }

  fun createJSModules(): List<Class<out JavaScriptModule>> {
    return emptyList()
  }

  /**
   * Returns an empty list, so this package adds no native UI components.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }
}
