/*
 * Lists four gate fields by ordinal, and Count's ordinal, 4, equals the number of fields before
 * it.
 */
package com.dalroren.react_native_expertoption_mobile_plot

enum class GateFieldsMap {
    Deadline,
    Expiration,
    DrawSeconds,
    Label,
    Count
}
