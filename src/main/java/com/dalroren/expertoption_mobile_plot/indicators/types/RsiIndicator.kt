/*
 * Holds the RSI period and color plus Float overbought and oversold levels, each with its own
 * color, all zero by default.
 */
package com.dalroren.expertoption_mobile_plot.indicators.types

import com.dalroren.expertoption_mobile_plot.indicators.Indicator

class RsiIndicator : Indicator {
    var period: Int = 0
    var color: Int = 0
    var overboughtLevel: Float = 0f
    var overboughtColor: Int = 0
    var oversoldLevel: Float = 0f
    var oversoldColor: Int = 0
}
