/*
 * Forwards the native plot's requests for history points to the Kotlin view and passes the
 * answered points back to the native plot. When native code calls request, the interval array is
 * copied into an IntArray and handed to the view's onPointsRequest handler. The app answers
 * through setRequestData, which converts a PointsRequestData into primitive arrays for
 * plot.addHistory. Both directions go through the same Renderer, and getCacheDir separately
 * provides a points cache directory.
 */
package com.dalroren.expertoption_mobile_plot.utils

import android.content.Context
import com.dalroren.expertoption_mobile_plot.Renderer
import com.dalroren.expertoption_mobile_plot.swiggen.AndroidRequestPointsCallback
import com.dalroren.expertoption_mobile_plot.swiggen.PlotBindings
import com.dalroren.expertoption_mobile_plot.swiggen.SWIGTYPE_p_int
import java.io.File

class RequestPointsCallback(private val mRenderer: Renderer) : AndroidRequestPointsCallback() {
    class PointsRequestData(
        val assetId: Long,
        val x: List<Double>,
        val y: List<Double>,
        val step: Int,
        val startTime: Int,
        val batchId: Int,
    )

    /**
     * Reads count ints from the native intervals pointer one at a time with int_array_getitem. A
     * null pointer reaches the handler as null. If plotView.get() returns null or no handler is
     * set, the request is dropped.
     */
    override fun request(assetId: Int, intervals: SWIGTYPE_p_int?, count: Int, step: Int, batchId: Int) {
        if (intervals != null) {
            val values = IntArray(count)
            for (i in 0 until count) {
                values[i] = PlotBindings.int_array_getitem(intervals, i)
            }

            mRenderer.plotView.get()?.onPointsRequest?.invoke(assetId.toLong(), values, step, batchId)
        } else {
            mRenderer.plotView.get()?.onPointsRequest?.invoke(assetId.toLong(), null, step, batchId)
        }
    }

    fun setRequestData(
        data: PointsRequestData
    ) {

        // x.size is sent as the point count for both arrays, so y is expected to match x in
        // length. If plot is null, the data is dropped.
        mRenderer.plot?.addHistory(
            data.assetId.toInt(),
            data.x.toDoubleArray(),
            data.y.toDoubleArray(),
            data.x.size,
            data.step,
            data.startTime,
            data.batchId,
        )
    }

    companion object {
        /**
         * Prefers external cache storage and falls back to the internal cache. It creates the
         * points_cache subdirectory on first use.
         */
        fun getCacheDir(context: Context): String {
            val base =
                context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath
            val dir = File(base, "points_cache")
            if (!dir.exists()) dir.mkdirs()

            return dir.absolutePath
        }
    }

}
