/*
 * Holds a period, an integer deviation and three band colors, all zero until they are assigned.
 */
package com.dalroren.expertoption_mobile_plot.indicators.types

import com.dalroren.expertoption_mobile_plot.indicators.Indicator

class BollingerIndicator : Indicator {
    var period: Int = 0
    var deviation: Int = 0
    var color1: Int = 0
    var color2: Int = 0
    var color3: Int = 0
}
