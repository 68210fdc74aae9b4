/*
 * Holds two periods and the up and down colors for the awesome oscillator, all 0 by default.
 */
package com.dalroren.expertoption_mobile_plot.indicators.types

import com.dalroren.expertoption_mobile_plot.indicators.Indicator

class AwesomeOscillatorIndicator : Indicator {
    var period1: Int = 0
    var period2: Int = 0
    var upColor: Int = 0
    var downColor: Int = 0
}
