/*
 * React Native asks this package for its native modules and views, and each call builds new module
 * instances for the given context.
 */
package com.dalroren.react_native_ibit_social_login

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.zalnezo.ZalneZoModule

/** Registers the social login module and its other version, ZalneZo; no views. */
class RNSocialLoginPackage : ReactPackage {
  /**
   * Both modules receive the same reactContext, and listOf returns a read-only list.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(RNSocialLoginModule(reactContext), ZalneZoModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
