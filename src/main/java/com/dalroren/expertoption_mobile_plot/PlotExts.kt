/*
 * Kotlin wrappers over the generated plot bindings that hide two native conventions. Single values
 * come back through one-element IntArray out-parameters. Long id lists are copied into native long
 * long arrays allocated with PlotBindings, passed to the native call and deleted afterwards. An
 * empty id list is first given a single 0 entry, so the native array always has at least one
 * element.
 */
package com.dalroren.expertoption_mobile_plot

import com.dalroren.expertoption_mobile_plot.swiggen.PlotAndroid
import com.dalroren.expertoption_mobile_plot.swiggen.PlotBindings
import com.dalroren.expertoption_mobile_plot.swiggen.PlotUtils

/**
 * Only slots PLOT_PARAM_SELECTED_RATE and PLOT_PARAM_SELECTED_RATE_BY_USER are filled; slots 2 to
 * 7 stay zero.
 */
fun PlotAndroid.getParams(): IntArray {
    // Each one-element array receives a single value written by the native call.
    return IntArray(8).apply {
        val selectedRate = IntArray(1)
        val selectedByUser = IntArray(1)
        this@getParams.getParams(selectedRate, selectedByUser)
        this[PlotView.PLOT_PARAM_SELECTED_RATE] = selectedRate[0]
        this[PlotView.PLOT_PARAM_SELECTED_RATE_BY_USER] = selectedByUser[0]
    }
}

/**
 * The native call fills count pairs into the first and second buffers, and the pairs are
 * interleaved into a flat array. For example, count 2 yields [first[0], second[0], first[1],
 * second[1]]. The buffers hold points.size + 1 entries, so a count above that would throw when
 * read.
 */
fun PlotUtils.getPeriods(from: Int, to: Int, points: IntArray, step: Int): IntArray {
    val first = IntArray(points.size + 1)
    val second = IntArray(points.size + 1)
    val count = IntArray(1)
    // an empty array is replaced by a single zero, while the original size is still passed
    val array = if (points.isEmpty()) intArrayOf(0) else points

    getPeriods(from, to, array, points.size, step, first, second, count)

    val size = count[0]

    val result = mutableListOf<Int>()

    for (i in 0 until size) {
        result.add(first[i])
        result.add(second[i])
    }

    return result.toIntArray()
}

fun PlotAndroid.setOptions(
    value: DoubleArray?,
    time: DoubleArray?,
    isCall: BooleanArray?,
    text: Array<String>?,
    needToAnimate: BooleanArray?,
    optionIds: MutableList<Long>,
    cancelTime: DoubleArray?,
    count: Int,
) {
    // This changes the caller's list in place, and the 0 placeholder stays there after the call.
    // The separate count argument is not adjusted.
    if (optionIds.isEmpty())
        optionIds.add(0)

    // The native array must be released with delete_long_long_array once the native call returns.
    val optionIdsArray = PlotBindings.new_long_long_array(optionIds.size)

    optionIds.forEachIndexed { i, item ->
        PlotBindings.long_long_array_setitem(optionIdsArray, i, item)
    }

    this.setOptions(
        value,
        time,
        isCall,
        text,
        needToAnimate,
        optionIdsArray,
        cancelTime,
        count
    )

    PlotBindings.delete_long_long_array(optionIdsArray)
}

fun PlotAndroid.setTraderOptions(
    values: DoubleArray?,
    times: DoubleArray?,
    isCalls: BooleanArray?,
    isOpen: BooleanArray?,
    labels: Array<String>?,
    userId: MutableList<Long>,
    photos: Array<ByteArray>?,
    photosLength: IntArray?,
    animate: BooleanArray?,
    optionIds: MutableList<Long>,
    userNames: Array<String>?,
    volumes: Array<String>?,
    count: Int,
) {
    // Both id lists get the same placeholder rule as in setOptions, and both caller lists are
    // changed.
    if (optionIds.isEmpty())
        optionIds.add(0)

    if (userId.isEmpty())
        userId.add(0)

    val optionIdsArray = PlotBindings.new_long_long_array(optionIds.size)

    optionIds.forEachIndexed { i, item ->
        PlotBindings.long_long_array_setitem(optionIdsArray, i, item)
    }

    val userIdsArray = PlotBindings.new_long_long_array(userId.size)

    userId.forEachIndexed { i, item ->
        PlotBindings.long_long_array_setitem(userIdsArray, i, item)
    }

    // The native method takes its arguments in a different order: animate is passed after volumes,
    // not where it sits in this wrapper's signature.
    this.setTraderOptions(
        values,
        times,
        isCalls,
        isOpen,
        labels,
        userIdsArray,
        photos,
        photosLength,
        optionIdsArray,
        userNames,
        volumes,
        animate,
        count,
    )

    // Both native id arrays are freed only after setTraderOptions returns.
    PlotBindings.delete_long_long_array(optionIdsArray)
    PlotBindings.delete_long_long_array(userIdsArray)
}
