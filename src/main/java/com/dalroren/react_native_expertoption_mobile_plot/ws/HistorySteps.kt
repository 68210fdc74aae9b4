package com.dalroren.react_native_expertoption_mobile_plot.ws

import org.json.JSONException
import org.json.JSONObject

/**
 * The history steps the server serves: for each range (seconds shown) the step (seconds between
 * two history points).
 */
class HistorySteps {
    val steps = arrayListOf<Step>()

    class Step(val range: Int, val step: Int)

    companion object {
        const val ACTION = "historySteps"

        fun toJson(token: String?): JSONObject {
            return request(ACTION, token)
        }

        /**
         * Reply: {"message": {"steps": [[range, step], ...]}}; null when "message" or "steps" is
         * missing.
         */
        @Throws(JSONException::class)
        fun fromJson(base: JSONObject): HistorySteps? {
            val stepsArray = base.optJSONObject("message")?.optJSONArray("steps") ?: return null
            val historySteps = HistorySteps()
            for (i in 0 until stepsArray.length()) {
                val stepJson = stepsArray.getJSONArray(i)
                historySteps.steps.add(Step(stepJson.getInt(0), stepJson.getInt(1)))
            }
            return historySteps
        }
    }
}
