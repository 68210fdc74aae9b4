/*
 * Holds the up and down colors for fractals, both starting at 0.
 */
package com.dalroren.expertoption_mobile_plot.indicators.types

import com.dalroren.expertoption_mobile_plot.indicators.Indicator

class FractalIndicator : Indicator {
    var upColor: Int = 0
    var downColor: Int = 0
}
