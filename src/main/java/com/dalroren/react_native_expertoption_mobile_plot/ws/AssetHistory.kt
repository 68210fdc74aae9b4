package com.dalroren.react_native_expertoption_mobile_plot.ws

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AssetHistory {
    const val ACTION = "assetHistory"

    object AssetHistoryRequest {
        /**
         * periods are the [from, to] time ranges (seconds) the plot asks for, step the seconds
         * between two points.
         */
        fun toJson(assetId: Long, periods: List<List<Int>>, step: Int, token: String?): JSONObject {
            val periodsJson = JSONArray()
            periods.forEach { periodsJson.put(JSONArray(it)) }

            return request(ACTION, token, JSONObject().apply {
                put("assetid", assetId)
                put("periods", periodsJson)
                put("step", step)
            })
        }
    }

    class AssetHistoryResponse {
        val assets = arrayListOf<Asset>()

        class Asset {
            var id: Long = 0
            var startTime: Int = 0
            val points = arrayListOf<Point>()
        }

        /**
         * The rows of one asset, in the reply's order; empty when the reply has no such asset.
         */
        fun of(assetId: Long): ArrayList<Point> {
            return assets.find { it.id == assetId }?.points ?: arrayListOf()
        }

        companion object {
            /**
             * Reply: {"message": {"assets": [{"id": assetId, "startTime": time, "points":
             * [[time, rate], ...]}, ...]}}; null when "message" or "assets" is missing.
             */
            @Throws(JSONException::class)
            fun fromJson(base: JSONObject): AssetHistoryResponse? {
                val assetsArray = base.optJSONObject("message")?.optJSONArray("assets") ?: return null
                val response = AssetHistoryResponse()
                for (i in 0 until assetsArray.length()) {
                    val assetJson = assetsArray.getJSONObject(i)
                    val asset = Asset()
                    asset.id = assetJson.optLong("id")
                    asset.startTime = assetJson.optInt("startTime")
                    val pointsArray = assetJson.optJSONArray("points") ?: JSONArray()
                    for (j in 0 until pointsArray.length()) {
                        val pointJson = pointsArray.getJSONArray(j)
                        asset.points.add(Point().apply {
                            add(pointJson.getDouble(0))
                            add(pointJson.getDouble(1))
                        })
                    }
                    response.assets.add(asset)
                }
                return response
            }
        }
    }

    /**
     * Each point holds exactly two elements in order: time, then rate.
     */
    class Point : ArrayList<Double>()
}
