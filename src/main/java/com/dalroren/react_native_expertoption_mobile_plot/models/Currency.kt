/*
 * Mutable currency record; reading mask, name or sign before assignment throws, since they are
 * lateinit.
 */
package com.dalroren.react_native_expertoption_mobile_plot.models

class Currency {
    var id: Long = 0
    var isActive: Int = 0
    lateinit var mask: String
    var minDeposit: Int = 0
    lateinit var name: String
    lateinit var sign: String
    var koeff = 1
}
