/*
 * Turns a PlotView command that asks for an indicator or drawing line into the matching add call
 * on a Plot. Control goes through one when on the command's subtype. Each branch reads that
 * command's payload fields and passes them by position to a single Plot method. Nothing is stored
 * or returned here, so the call matters only through its effect on the Plot passed in.
 */
package com.dalroren.expertoption_mobile_plot.indicators

import com.dalroren.expertoption_mobile_plot.PlotView
import com.dalroren.expertoption_mobile_plot.indicators.types.MovingAverage
import com.dalroren.expertoption_mobile_plot.swiggen.Plot

/**
 * Declares no members. The classes in indicators.types implement it only as a shared marker type,
 * and the dispatch logic lives in the companion.
 */
interface Indicator {
    companion object {
        /**
         * Takes the Plot to change and the command to apply, and returns Unit. Arguments are
         * positional, so each branch must keep the same parameter order as the Plot method it
         * calls.
         */
        fun addIndicatorToPlot(plot: Plot, command: PlotView.Command) {
            // The when is used as a statement, so it does not have to cover every subtype. Any
            // other command falls into the empty else and is ignored without error.
            when (command) {
                is PlotView.Command.AddIndicatorMovingAverage -> {
                    // This is an exact, case-sensitive string comparison against the four
                    // constants. For example, "ema" or "LWMA" matches no branch, so nothing is
                    // added.
                    when (command.entity.type) {
                        // All four branches pass the same period, color and width, and only the
                        // Plot method differs. For example, type "SMA" with period 14 calls
                        // addMovingAverageSMA(14, color, width).
                        MovingAverage.TYPE_EMA -> plot.addMovingAverageEMA(
                            command.entity.period,
                            command.entity.color,
                            command.entity.width
                        )
                        MovingAverage.TYPE_SMA -> plot.addMovingAverageSMA(
                            command.entity.period,
                            command.entity.color,
                            command.entity.width
                        )
                        MovingAverage.TYPE_WMA -> plot.addMovingAverageWMA(
                            command.entity.period,
                            command.entity.color,
                            command.entity.width
                        )
                        MovingAverage.TYPE_SMMA -> plot.addMovingAverageSMMA(
                            command.entity.period,
                            command.entity.color,
                            command.entity.width
                        )
                    }
                }
                is PlotView.Command.AddIndicatorBollinger -> {
                    // Three colors are passed, and each is paired with a fixed width of 1f, since
                    // the command supplies no widths. The deviation goes through as the entity's
                    // Int.
                    plot.addBollinger(
                        command.entity.period,
                        command.entity.deviation,
                        command.entity.color1,
                        1f,
                        command.entity.color2,
                        1f,
                        command.entity.color3,
                        1f
                    )
                }
                is PlotView.Command.AddHorizontalLine -> {
                    // Only the color is passed, and no position comes from the command.
                    plot.addHorizontalLine(command.line.color)
                }
                is PlotView.Command.AddVerticalLine -> {
                    // As with the horizontal line, the color is the only argument.
                    plot.addVerticalLine(command.line.color)
                }
                is PlotView.Command.AddAwesomeOscillator -> {
                    // period1 goes before period2, followed by the up color and then the down
                    // color.
                    plot.addAwesomeOscillator(
                        command.indicator.period1,
                        command.indicator.period2,
                        command.indicator.upColor,
                        command.indicator.downColor
                    )
                }
                is PlotView.Command.AddFractal -> {
                    // Only the two colors are sent, and the fractal has no period argument.
                    plot.addFractal(
                        command.indicator.upColor,
                        command.indicator.downColor
                    )
                }
                is PlotView.Command.AddMACD -> {
                    // Order is fast, slow and signal periods first, then MACD, signal, up and down
                    // colors, for seven arguments in all.
                    plot.addMACD(
                        command.indicator.fastPeriod,
                        command.indicator.slowPeriod,
                        command.indicator.signalPeriod,
                        command.indicator.macdColor,
                        command.indicator.signalColor,
                        command.indicator.upColor,
                        command.indicator.downColor
                    )
                }
                is PlotView.Command.AddParabolicSAR -> {
                    // Both acceleration values are Floats and are passed ahead of the color.
                    plot.addParabolicSAR(
                        command.indicator.acceleration,
                        command.indicator.maximumAcceleration,
                        command.indicator.color
                    )
                }
                is PlotView.Command.AddRay -> {
                    // As with the other line commands, only the color is sent.
                    plot.addRay(
                        command.line.color
                    )
                }
                is PlotView.Command.AddRsi -> {
                    // Each level is followed by its own color: the overbought pair, then the
                    // oversold pair, after period and main color.
                    plot.addRSI(
                        command.rsi.period,
                        command.rsi.color,
                        command.rsi.overboughtLevel,
                        command.rsi.overboughtColor,
                        command.rsi.oversoldLevel,
                        command.rsi.oversoldColor
                    )
                }
                is PlotView.Command.AddIndicatorAlligator -> {
                    // There are twelve arguments: jaws, teeth and lips in that order. Each is a
                    // period, a shift, a color and a fixed width of 1f.
                    plot.addAlligator(
                        command.entity.jawsPeriod,
                        command.entity.jawsShift,
                        command.entity.jawsColor,
                        1f,
                        command.entity.teethPeriod,
                        command.entity.teethShift,
                        command.entity.teethColor,
                        1f,
                        command.entity.lipsPeriod,
                        command.entity.lipsShift,
                        command.entity.lipsColor,
                        1f
                    )
                }
                else -> {}
            }
        }
    }
}
