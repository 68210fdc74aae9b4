/*
 * Registers the socket native module with React Native: each call to createNativeModules builds a
 * new RNExpertOptionMobileSocketModule for the given context, and no view managers or JavaScript
 * modules are supplied.
 */
package com.dalroren.react_native_expertoption_mobile_socket

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

import kotlin.collections.emptyList

class RNExpertOptionMobileSocketPackage : ReactPackage {
  override fun createNativeModules(
    reactContext: ReactApplicationContext
  ): List<NativeModule> = arrayListOf(RNExpertOptionMobileSocketModule(reactContext))

  override fun createViewManagers(
    reactContext: ReactApplicationContext
  ): List<ViewManager<*, *>> = emptyList()

  /**
   * Declared without override, so it runs only when called directly; it always returns an empty
   * list.
   */
  fun createJSModules(): List<Class<out JavaScriptModule>> = emptyList()
}
