/*
 * Builds the JSON request for trade history points and parses the reply into Point pairs. toJson
 * wraps the option ids and the token under the "tradeHistoryPoints" action. fromJson reads only
 * the first history entry, which holds a start time and a series of values, and turns each value
 * into a [time, value] pair. It returns null when "message" or "history" is missing.
 */
package com.dalroren.react_native_expertoption_mobile_plot.ws

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object TradeHistoryPoints {
    const val ACTION = "tradeHistoryPoints"

    object TradeHistoryPointsRequest {
        fun toJson(optionsIds: List<Long>, token: String): JSONObject {
            val opts = JSONArray()
            // Ids keep their given order, and an empty list sends an empty "options" array.
            optionsIds.forEach { opts.put(it) }

            return JSONObject().apply {
                put("action", ACTION)
                put("message", JSONObject().apply {
                    put("options", opts)
                })
                put("token", token)
            }
        }
    }

    class TradeHistoryPointsResponse {
        var history: ArrayList<Point>? = null

        companion object {
            @Throws(JSONException::class)
            fun fromJson(base: JSONObject): TradeHistoryPointsResponse? {
                val response = TradeHistoryPointsResponse()

                val messageObject = base.optJSONObject("message") ?: return null
                val historyArray = messageObject.optJSONArray("history") ?: return null

                val entries = arrayListOf<Point>()
                // An empty history gives a non-null, empty list, and entries after the first are
                // ignored.
                if (historyArray.length() != 0) {
                    // First entry is [startTime, [value, value, ...]], one value per time step
                    val root = historyArray.getJSONArray(0)
                    val timestamp = root.optDouble(0)
                    val pointArray = root.getJSONArray(1)
                    for (i in 0 until pointArray.length()) {
                        val value: Double = pointArray.optDouble(i)
                        val point = Point()
                        // The time step is one per value. For a start of 1000.0, the value at i =
                        // 2 becomes [1002.0, value].
                        point.add(timestamp + i)
                        point.add(value)
                        entries.add(point)
                    }
                }
                response.history = entries
                return response
            }
        }
    }

    /**
     * Each Point holds exactly two elements: time first, then value.
     */
    class Point: ArrayList<Double>()
}
