/*
 * Exposes a native plot view to React Native under the name "RNExpertOptionMobilePlot".
 * createViewInstance builds a full-size PlotLayout container holding a full-size PlotView. Each
 * @ReactProp setter then either writes straight to that PlotView through getPlot() or hands the
 * value to the PlotLayout, which keeps its own state, such as amount and sound. Events travel back
 * to JavaScript through emitEvent, addressed by the container's id. Only the three names
 * registered in getExportedCustomDirectEventTypeConstants are declared to reach a JS handler. When
 * React drops a view, the base class runs first and the layout's own teardown runs after it.
 */
package com.dalroren.react_native_expertoption_mobile_plot

import android.view.View
import android.widget.FrameLayout

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalroren.expertoption_mobile_plot.PlotView
import com.dalroren.react_native_expertoption_mobile_plot.utils.JsonUtils
import com.dalroren.react_native_expertoption_mobile_plot.utils.Utils

class PlotViewManager : SimpleViewManager<PlotLayout>() {

    override fun getName(): String {
        return "RNExpertOptionMobilePlot"
    }

    companion object {
        /**
         * The cast succeeds because every view this manager creates is built with a
         * ThemedReactContext, which is a ReactContext. view.id is the React tag of the outer
         * layout, not the generated id of the inner plot, so events are delivered to the JS
         * component.
         */
        fun emitEvent(view: PlotLayout, name: String, arguments: WritableMap) {
            (view.context as ReactContext)
                .getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(view.id, name, arguments)
        }
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        // Each event maps to a registrationName spelled the same way, so JS receives onTick
        // through a prop that is also named onTick.
        return MapBuilder.builder<String, Any>().put(
            "onRateIndexChanged",
            MapBuilder.of("registrationName", "onRateIndexChanged")
        ).put(
            "onRatesChanged",
            MapBuilder.of("registrationName", "onRatesChanged")
        ).put(
            "onTick",
            MapBuilder.of("registrationName", "onTick")
        ).build()
    }

    override fun createViewInstance(reactContext: ThemedReactContext): PlotLayout {
        val container = PlotLayout(reactContext)
        container.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        val plot = PlotView(reactContext)
        plot.isOpaque = false
        // A fresh generated id keeps the inner plot's id apart from the React tag that React
        // assigns to the container.
        plot.id = View.generateViewId()
        plot.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // The plot is attached through addPlot so the layout keeps a reference to it; every prop
        // setter below reaches it through view.getPlot().
        container.addPlot(plot)

        return container
    }

    override fun onDropViewInstance(view: PlotLayout) {
        // The base class's drop handling runs before the layout's own onDropViewInstance.
        super.onDropViewInstance(view)
        view.onDropViewInstance()
    }

    @ReactProp(name = "active")
    fun setActive(view: PlotLayout, active: Boolean) {
        view.getPlot().setActive(active)
    }

    @ReactProp(name = "syncedProps")
    fun setSyncedProps(view: PlotLayout, syncedProps: ReadableMap) {
        view.setSyncedProps(syncedProps)
    }

    @ReactProp(name = "currencies")
    fun setCurrencies(view: PlotLayout, currencies: ReadableArray) {
        view.setCurrencies(currencies)
    }

    @ReactProp(name = "currencyId")
    fun setCurrencyId(view: PlotLayout, currencyId: Double) {
        // The bridge delivers JS numbers as Double, and the value goes to the layout unchanged.
        view.setCurrencyId(currencyId)
    }

    @ReactProp(name = "amount")
    fun setAmount(view: PlotLayout, amount: Int) {
        // The amount is stored on the layout rather than on the PlotView, unlike plotType and
        // plotElementWidth.
        view.amount = amount
    }

    @ReactProp(name = "plotType")
    fun plotType(view: PlotLayout, type: Int) {
        view.getPlot().plotType = type
    }

    @ReactProp(name = "plotElementWidth")
    fun plotElementWidth(view: PlotLayout, width: Int) {
        view.getPlot().plotElementWidth = width
    }

    @ReactProp(name = "soundEnabled")
    fun soundEnabled(view: PlotLayout, enable: Boolean) {
        view.soundEnabled = enable
    }

    @ReactProp(name = "expertsSubscribe")
    fun expertsSubscribe(view: PlotLayout, subscribe: Boolean) {
        view.subscribeExperts(subscribe)
    }

    @ReactProp(name = "plotStyle")
    fun plotStyle(view: PlotLayout, style: ReadableMap) {
        // The whole style map is converted first, and the color entries below are then written
        // into this same JSON object.
        val json = JsonUtils.convertMapToJson(style)
        // Colors come from the nested "colors" map and are written into the style JSON
        val colors = style.getMap("colors")!!
        // Each call passes one key name for both maps, so a color is read from "colors" and
        // written into the JSON under the same name, 21 keys in all.
        Utils.setupJsonColor("plotLineColor", colors, json)
        Utils.setupJsonColor("plotLineShadowColor", colors, json)
        Utils.setupJsonColor("plotLineGradientTopColor", colors, json)
        Utils.setupJsonColor("plotLineGradientBottomColor", colors, json)
        Utils.setupJsonColor("gridTextColor", colors, json)
        Utils.setupJsonColor("deadLineColor", colors, json)
        Utils.setupJsonColor("expirationLineColor", colors, json)
        Utils.setupJsonColor("valueLineColor", colors, json)
        Utils.setupJsonColor("valueTextColor", colors, json)
        Utils.setupJsonColor("valueGlowColor", colors, json)
        Utils.setupJsonColor("valuePointCenterColor", colors, json)
        Utils.setupJsonColor("valuePointEdgeColor", colors, json)
        Utils.setupJsonColor("callLineColor", colors, json)
        Utils.setupJsonColor("putLineColor", colors, json)
        Utils.setupJsonColor("candleUpColor", colors, json)
        Utils.setupJsonColor("candleDownColor", colors, json)
        Utils.setupJsonColor("betOutlineTextColor", colors, json)
        Utils.setupJsonColor("topBottomIndicatorBgColor", colors, json)
        Utils.setupJsonColor("canceledColor", colors, json)
        Utils.setupJsonColor("plotGradientTopColor", colors, json)
        Utils.setupJsonColor("plotGradientBottomColor", colors, json)

        // The plot receives its style only as a JSON string, and only after every color key has
        // been applied.
        view.getPlot().plotStyle = json.toString()
    }
}
