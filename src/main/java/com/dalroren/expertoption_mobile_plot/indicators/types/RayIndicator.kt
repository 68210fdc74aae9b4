/*
 * Holds only the ray's color, an Int that defaults to 0.
 */
package com.dalroren.expertoption_mobile_plot.indicators.types

import com.dalroren.expertoption_mobile_plot.indicators.Indicator

class RayIndicator : Indicator {
    var color: Int = 0
}
