/*
 * Lists seven option fields by ordinal, and Count's ordinal, 7, equals the number of fields before
 * it.
 */
package com.dalroren.react_native_expertoption_mobile_plot

enum class OptionFieldsMap {
    StrikeTime,
    StrikeRate,
    Type,
    Amount,
    Id,
    CancelTime,
    CurrencyId,
    Count
}
