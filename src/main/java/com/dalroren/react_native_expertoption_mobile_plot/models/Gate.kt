/*
 * Mutable holder of two Doubles and a flag, defaulting to zero and false.
 */
package com.dalroren.react_native_expertoption_mobile_plot.models

class Gate {
    var deadLine: Double = 0.toDouble()
    var drawSeconds: Boolean = false
    var expiration: Double = 0.toDouble()
}
