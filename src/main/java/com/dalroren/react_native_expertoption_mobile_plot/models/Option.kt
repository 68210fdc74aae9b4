/*
 * Mutable record of six numeric fields, all zero by default, with no validation or behaviour.
 */
package com.dalroren.react_native_expertoption_mobile_plot.models

class Option {
    var amount: Double = 0.0
    var cancelTime: Double = 0.0
    var id: Long = 0
    var strikeRate: Double = 0.0
    var strikeTime: Double = 0.0
    var type: Int = 0
}
