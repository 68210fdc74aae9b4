/*
 * Open, so subclasses may extend it; holds assetId, rate and two time fields, all zeroed.
 */
package com.dalroren.react_native_expertoption_mobile_plot.models

open class HistoryPoint {
    var assetId: Long = 0
    var rate: Double = 0.toDouble()
    var roundedTime: Int = 0
    var time: Double = 0.toDouble()
}
