/*
 * Registers this library with React Native. Each call returns a new list: one with the native
 * module, and one with PlotViewManager, whose name matches the module's.
 */
package com.dalroren.react_native_expertoption_mobile_plot

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RNExpertOptionMobilePlotPackage: ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf<NativeModule>(RNExpertOptionMobilePlotModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf<ViewManager<*, *>>(PlotViewManager())
    }
}
