/*
 * Creates a native module that extracts PlotView resources when it is created and lets JavaScript
 * change the indicators of a mounted plot, found by its React tag. addIndicator passes the tag,
 * the indicator map and the context on to IndicatorsUtils. removeIndicator resolves the tag to the
 * PlotLayout's inner PlotView on the UI queue thread and removes the indicator at the given
 * position.
 */
package com.dalroren.react_native_expertoption_mobile_plot

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.UIManagerModule
import com.dalroren.expertoption_mobile_plot.PlotView
import com.dalroren.react_native_expertoption_mobile_plot.indicators.IndicatorsUtils

class RNExpertOptionMobilePlotModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "RNExpertOptionMobilePlot"
    }

    init {
        PlotView.extractResources(reactContext, null)
    }

    private fun getPlotView(reactTag: Int): PlotView? {
        // Any exception yields null, including a tag that resolves to a view other than a
        // PlotLayout or a missing UIManagerModule, so the caller's ?. then quietly does nothing.
        return try {
            (reactApplicationContext.getNativeModule(UIManagerModule::class.java)?.resolveView(reactTag) as PlotLayout).getPlot()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun runOnUIThread(func: (() -> Unit)?) {
        reactContext.runOnUiQueueThread(func)
    }

    @ReactMethod
    fun addIndicator(reactTag: Int, ind: ReadableMap) {
        IndicatorsUtils.addIndicator(reactTag, ind, reactContext)
    }

    @ReactMethod
    fun removeIndicator(reactTag: Int, position: Int) {
        // Both resolving the view and changing the plot happen inside this block, on the UI queue
        // thread.
        runOnUIThread {
            getPlotView(reactTag)?.removeIndicator(position)
        }
    }
}
