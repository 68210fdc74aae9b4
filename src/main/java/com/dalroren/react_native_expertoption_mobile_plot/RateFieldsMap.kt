/*
 * Lists seven rate fields by ordinal, and Count's ordinal, 7, equals the number of fields before
 * it.
 */
package com.dalroren.react_native_expertoption_mobile_plot

enum class RateFieldsMap {
    Value,
    Put,
    Call,
    Index,
    ClosestToPoint,
    PutPercents,
    CallPercents,
    Count
}
