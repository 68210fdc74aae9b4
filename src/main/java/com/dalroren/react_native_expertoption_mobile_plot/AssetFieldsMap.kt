/*
 * Lists two asset fields by ordinal, and Count's ordinal, 2, equals the number of fields before
 * it.
 */
package com.dalroren.react_native_expertoption_mobile_plot

enum class AssetFieldsMap {
    Id,
    Digits,
    Count
}
