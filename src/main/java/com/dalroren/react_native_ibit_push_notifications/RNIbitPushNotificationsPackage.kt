/*
 * Contributes two native modules to React Native, both built on the same application context, and
 * no view managers.
 */
package com.dalroren.react_native_ibit_push_notifications

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritelix.PriteLixModule

class RNIbitPushNotificationsPackage : ReactPackage {
  /**
   * Registers the push module and PriteLix, its other version.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    // A fresh list with new module instances is made on each call, so every React context gets
    // modules of its own.
    val modules: MutableList<NativeModule> = ArrayList()

    modules.add(RNIbitPushNotificationsModule(reactContext))
    modules.add(PriteLixModule(reactContext))

    return modules
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }
}
