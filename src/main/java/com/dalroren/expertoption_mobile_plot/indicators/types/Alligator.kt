/*
 * Holds the jaws, teeth and lips settings for the alligator, each a period, shift and color, all
 * starting at 0.
 */
package com.dalroren.expertoption_mobile_plot.indicators.types

import com.dalroren.expertoption_mobile_plot.indicators.Indicator

class Alligator : Indicator {
    var jawsPeriod: Int = 0
    var jawsShift: Int = 0
    var jawsColor: Int = 0
    var teethPeriod: Int = 0
    var teethShift: Int = 0
    var teethColor: Int = 0
    var lipsPeriod: Int = 0
    var lipsShift: Int = 0
    var lipsColor: Int = 0
}
