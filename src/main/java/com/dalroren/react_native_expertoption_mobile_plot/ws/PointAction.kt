/*
 * Parses a "point" JSON message into a PointAction that holds a list of Point objects. Each Point
 * may carry ExpTime windows, and each window holds Rate rows sorted by value, with a flag on any
 * row whose value equals the point's own rate. fromJson returns null when "message" or "points" is
 * missing. It throws JSONException when an array element is not the expected object or array.
 */
package com.dalroren.react_native_expertoption_mobile_plot.ws

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PointAction {
    companion object {
        const val ACTION = "point"

        @Throws(JSONException::class)
        fun fromJson(base: JSONObject): PointAction? {
            val action = PointAction()

            // The PointAction built above is dropped when this returns null, so callers must
            // handle a null result.
            val messageObject = base.optJSONObject("message") ?: return null
            val pointsArray = messageObject.optJSONArray("points") ?: return null

            val entries = arrayListOf<Point>()
            for (i in 0 until pointsArray.length()) {
                val pointObject = Point()
                val pointJson = pointsArray.getJSONObject(i)
                // Missing numeric fields fall back to the opt* defaults: 0 for longs and ints, NaN
                // for doubles.
                pointObject.assetid = pointJson.optLong("assetid")
                pointObject.rate = pointJson.optDouble("rate")
                pointObject.stime = pointJson.optLong("stime")
                pointObject.time = pointJson.optDouble("time")

                val expTimes = pointJson.optJSONArray("expTimes")
                // An absent or empty "expTimes" leaves expTimes null rather than an empty list.
                if (expTimes != null && expTimes.length() != 0) {
                    pointObject.expTimes = arrayListOf<ExpTime>()

                    for (i in 0 until expTimes.length()) {
                        // Each entry is [firstGatePoint, secondGatePoint, [[value, upperProfit, lowerProfit, rateIndex], ...]]
                        val expTimeJson = expTimes.getJSONArray(i)
                        val expTime = ExpTime()
                        expTime.firstGatePoint = expTimeJson.optLong(0)
                        expTime.secondGatePoint = expTimeJson.optLong(1)

                        // getJSONArray throws if the third element is missing or is not an array,
                        // which fails the whole parse.
                        val ratesJson = expTimeJson.getJSONArray(2)
                        val rates = arrayListOf<Rate>()
                        for (j in 0 until ratesJson.length()) {
                            val rateJson = ratesJson.getJSONArray(j)
                            val rate = Rate()
                            rate.value = rateJson.optDouble(0)
                            rate.upperProfit = rateJson.optInt(1)
                            rate.lowerProfit = rateJson.optInt(2)
                            rate.rateIndex = rateJson.optInt(3)
                            // This is an exact double comparison. A point rate of 1.2345 flags
                            // only a row whose value is exactly 1.2345, and a NaN rate or value
                            // never matches.
                            rate.currentValueRate = rate.value == pointObject.rate
                            rates.add(rate)
                        }
                        // sortedBy returns a new list in ascending value order, and rows with
                        // equal values keep their received order.
                        expTime.rates = rates.sortedBy { it.value }
                        pointObject.expTimes!!.add(expTime)
                    }
                }

                entries.add(pointObject)
            }

            action.points = entries
            return action
        }
    }

    var points: ArrayList<Point>? = null

    class Point {
        var assetid: Long = 0
        var rate: Double = 0.0
        var stime: Long = 0
        var time: Double = 0.0
        var expTimes: ArrayList<ExpTime>? = null
    }

    class ExpTime {
        var firstGatePoint: Long = 0
        var secondGatePoint: Long = 0
        var rates: List<Rate>? = null
    }

    class Rate {
        var value: Double = 0.0
        var upperProfit: Int = 0
        var lowerProfit: Int = 0
        var rateIndex: Int = 0
        var currentValueRate: Boolean = false
    }
}
