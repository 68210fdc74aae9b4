/*
 * Holds a moving average's kind, period, color and width, with width defaulting to 1. type has no
 * default, so reading it before assignment throws.
 */
package com.dalroren.expertoption_mobile_plot.indicators.types

import com.dalroren.expertoption_mobile_plot.indicators.Indicator

class MovingAverage : Indicator {
    lateinit var type: String
    var period: Int = 0
    var color: Int = 0
    var width: Float = 1f

    companion object {
        const val TYPE_EMA = "EMA"
        const val TYPE_SMA = "SMA"
        const val TYPE_WMA = "WMA"
        const val TYPE_SMMA = "SMMA"
    }
}
