/*
 * Turns an indicator description sent from React Native as a ReadableMap into one of the plot
 * library's indicator objects. It then attaches that object to the PlotView held by the PlotLayout
 * with the given React view tag. The integer "type" field picks the indicator class by matching
 * EIndicatorType ordinals. Each setting is read from a nested map under its "value" key, and
 * colors go through Utils.getColor with a setter callback. The indicator is built on the calling
 * thread, while resolving the view and adding the indicator are posted to the UI queue thread.
 */
package com.dalroren.react_native_expertoption_mobile_plot.indicators

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.UIManagerModule
import com.dalroren.expertoption_mobile_plot.PlotView
import com.dalroren.expertoption_mobile_plot.indicators.types.Alligator
import com.dalroren.expertoption_mobile_plot.indicators.types.AwesomeOscillatorIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.BollingerIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.FractalIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.HorizontalLineIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.MACDIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.MovingAverage
import com.dalroren.expertoption_mobile_plot.indicators.types.ParabolicSARIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.RayIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.RsiIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.VerticalLineIndicator
import com.dalroren.react_native_expertoption_mobile_plot.PlotLayout
import com.dalroren.react_native_expertoption_mobile_plot.utils.Utils

object IndicatorsUtils {

    /**
     * Every key the chosen branch reads is required: a missing or null nested map fails its `!!`
     * or getter and the call throws before anything is posted. A type that matches no branch does
     * nothing.
     */
    fun addIndicator(reactTag: Int, ind: ReadableMap, reactContext: ReactApplicationContext) {
        // Resolves the plot of the PlotLayout with the given tag; null when it can't be found
        val getPlotView = fun(tag: Int): PlotView? {
            return try {
                // A tag that does not resolve, or that belongs to a view other than PlotLayout,
                // throws here, for example a ClassCastException from the cast below. The catch
                // turns that into null, so the later `?.` call skips the add silently.
                val view = reactContext.getNativeModule(UIManagerModule::class.java).resolveView(tag)
                (view as PlotLayout).getPlot()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                null
            }
        }

        // Types are matched by enum ordinal, so the sender must use EIndicatorType's declaration
        // order. Reordering or inserting enum entries changes which indicator a given number
        // creates, for example which class 0 maps to.
        val indicatorType = ind.getInt("type")
        if (indicatorType == EIndicatorType.AlligatorIndicator.ordinal) {
            // Fields are assigned on the new Alligator as the apply receiver. The color callbacks
            // passed to Utils.getColor therefore set this object's fields and not variables of the
            // enclosing function.
            val alligator = Alligator().apply {
                Utils.getColor(ind.getMap("jawsColor")!!.getArray("value")) { jawsColor = it }
                Utils.getColor(ind.getMap("lipsColor")!!.getArray("value")) { lipsColor = it }
                Utils.getColor(ind.getMap("teethColor")!!.getArray("value")) { teethColor = it }

                jawsPeriod = ind.getMap("jawsPeriod")!!.getInt("value")
                lipsPeriod = ind.getMap("lipsPeriod")!!.getInt("value")
                teethPeriod = ind.getMap("teethPeriod")!!.getInt("value")

                // Each of the three lines has its own period and shift; all six values are plain
                // integers from their "value" entries.
                lipsShift = ind.getMap("lipsShift")!!.getInt("value")
                jawsShift = ind.getMap("jawsShift")!!.getInt("value")
                teethShift = ind.getMap("teethShift")!!.getInt("value")
            }

            // Only the finished indicator and the tag are captured, so `ind` is not read once the
            // block runs on the UI queue.
            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addIndicatorAlligator(alligator)
            }
        } else if (indicatorType == EIndicatorType.AwesomeOscillatorIndicator.ordinal) {
            val awesome = AwesomeOscillatorIndicator().apply {
                // The two periods are copied as given, with no check of their order or sign.
                period1 = ind.getMap("period1")!!.getInt("value")
                period2 = ind.getMap("period2")!!.getInt("value")
                Utils.getColor(ind.getMap("downColor")!!.getArray("value")) { downColor = it }
                Utils.getColor(ind.getMap("upColor")!!.getArray("value")) { upColor = it }
            }
            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addAwesomeOscillator(awesome)
            }
        } else if (indicatorType == EIndicatorType.BollingerIndicator.ordinal) {
            val bollinger = BollingerIndicator().apply {
                period = ind.getMap("period")!!.getInt("value")
                // Deviation is read as an integer here, while ParabolicSAR and RSI read their
                // numeric settings as doubles.
                deviation = ind.getMap("deviation")!!.getInt("value")
                Utils.getColor(ind.getMap("color1")!!.getArray("value")) { color1 = it }
                Utils.getColor(ind.getMap("color2")!!.getArray("value")) { color2 = it }
                Utils.getColor(ind.getMap("color3")!!.getArray("value")) { color3 = it }
            }
            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addIndicatorBollinger(bollinger)
            }
        } else if (indicatorType == EIndicatorType.FractalIndicator.ordinal) {
            // Only the two colors are set; every other setting keeps the class's own default.
            val fractal = FractalIndicator().apply {
                Utils.getColor(ind.getMap("downColor")!!.getArray("value")) { downColor = it }
                Utils.getColor(ind.getMap("upColor")!!.getArray("value")) { upColor = it }
            }
            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addFractal(fractal)
            }
        } else if (indicatorType == EIndicatorType.MACDIndicator.ordinal) {
            val macd = MACDIndicator().apply {
                // Three periods and four colors are required; none of the periods is checked
                // against the others.
                fastPeriod = ind.getMap("fastPeriod")!!.getInt("value")
                slowPeriod = ind.getMap("slowPeriod")!!.getInt("value")
                signalPeriod = ind.getMap("signalPeriod")!!.getInt("value")
                Utils.getColor(ind.getMap("signalColor")!!.getArray("value")) { signalColor = it }
                Utils.getColor(ind.getMap("macdColor")!!.getArray("value")) { macdColor = it }
                Utils.getColor(ind.getMap("downColor")!!.getArray("value")) { downColor = it }
                Utils.getColor(ind.getMap("upColor")!!.getArray("value")) { upColor = it }
            }
            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addMACD(macd)
            }
        } else if (indicatorType == EIndicatorType.MovingAverage.ordinal) {
            val ma = MovingAverage().apply {

                Utils.getColor(ind.getMap("color")!!.getArray("value")) { color = it }

                period = ind.getMap("period")!!.getInt("value")

                // The moving-average kind arrives as a string under "maType" and is passed through
                // unchanged; a null value fails the `!!`.
                type = ind.getMap("maType")!!.getString("value")!!
            }

            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addIndicatorMA(ma)
            }
        } else if (indicatorType == EIndicatorType.ParabolicSARIndicator.ordinal) {
            val parabolicSAR = ParabolicSARIndicator().apply {
                Utils.getColor(ind.getMap("color")!!.getArray("value")) { color = it }

                // JavaScript numbers arrive as doubles and are narrowed to Float, so 0.02 becomes
                // 0.02f.
                acceleration = ind.getMap("acceleration")!!.getDouble("value").toFloat()
                maximumAcceleration = ind.getMap("maximumAcceleration")!!.getDouble("value").toFloat()
            }

            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addParabolicSAR(parabolicSAR)
            }
        } else if (indicatorType == EIndicatorType.RsiIndicator.ordinal) {
            val rsi = RsiIndicator().apply {
                Utils.getColor(ind.getMap("color")!!.getArray("value")) { color = it }

                period = ind.getMap("period")!!.getInt("value")
                // Both levels are narrowed from double to Float in the same way, and each has its
                // own color entry.
                overboughtLevel = ind.getMap("overboughtLevel")!!.getDouble("value").toFloat()
                Utils.getColor(ind.getMap("overboughtColor")!!.getArray("value")) { overboughtColor = it }

                oversoldLevel = ind.getMap("oversoldLevel")!!.getDouble("value").toFloat()
                Utils.getColor(ind.getMap("oversoldColor")!!.getArray("value")) { oversoldColor = it }
            }

            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addRsi(rsi)
            }
        } else if (indicatorType == EIndicatorType.HorizontalLine.ordinal) {
            // The drawing tools here and in the next two branches take only a color from the map.
            val line = HorizontalLineIndicator().apply {
                Utils.getColor(ind.getMap("color")!!.getArray("value")) { color = it }
            }

            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addHorizontalLine(line)
            }
        } else if (indicatorType == EIndicatorType.Ray.ordinal) {
            val ray = RayIndicator().apply {
                Utils.getColor(ind.getMap("color")!!.getArray("value")) { color = it }
            }

            reactContext.runOnUiQueueThread() {
                getPlotView(reactTag)?.addRay(ray)
            }
        } else
            if (indicatorType == EIndicatorType.VerticalLine.ordinal) {
                val line = VerticalLineIndicator().apply {
                    Utils.getColor(ind.getMap("color")!!.getArray("value")) { color = it }
                }

                reactContext.runOnUiQueueThread() {
                    getPlotView(reactTag)?.addVerticalLine(line)
                }
            }

    }

}
