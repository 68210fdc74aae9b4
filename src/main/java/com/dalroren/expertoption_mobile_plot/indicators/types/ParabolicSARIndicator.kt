/*
 * Holds acceleration and maximumAcceleration as Floats plus a color, all zero by default.
 */
package com.dalroren.expertoption_mobile_plot.indicators.types

import com.dalroren.expertoption_mobile_plot.indicators.Indicator

class ParabolicSARIndicator : Indicator {
    var acceleration: Float = 0.0f
    var maximumAcceleration: Float = 0.0f
    var color: Int = 0
}
