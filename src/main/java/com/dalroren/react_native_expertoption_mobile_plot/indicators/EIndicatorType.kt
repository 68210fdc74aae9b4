/*
 * Defines eleven enum constants tagging indicator and line kinds; the type carries no data or
 * behaviour.
 */
package com.dalroren.react_native_expertoption_mobile_plot.indicators

enum class EIndicatorType {
    AlligatorIndicator,
    AwesomeOscillatorIndicator,
    BollingerIndicator,
    FractalIndicator,
    MACDIndicator,
    MovingAverage,
    ParabolicSARIndicator,
    RsiIndicator,
    HorizontalLine,
    Ray,
    VerticalLine
}
