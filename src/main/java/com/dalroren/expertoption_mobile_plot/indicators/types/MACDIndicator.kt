/*
 * Holds the fast, slow and signal periods plus four colors for MACD. Every field starts at 0 until
 * it is assigned.
 */
package com.dalroren.expertoption_mobile_plot.indicators.types

import com.dalroren.expertoption_mobile_plot.indicators.Indicator

class MACDIndicator : Indicator {
    var fastPeriod: Int = 0
    var slowPeriod: Int = 0
    var signalPeriod: Int = 0
    var macdColor: Int = 0
    var signalColor: Int = 0
    var upColor: Int = 0
    var downColor: Int = 0
}
