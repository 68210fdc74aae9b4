/*
 * Turns an expertOption frame's JSON into ExpertOption objects, one per entry of message.options
 * and in the array's order. Each field is read with a typed opt getter, so a missing or mistyped
 * number becomes zero rather than failing the parse, while an entry that is not an object throws.
 */
package com.dalroren.react_native_expertoption_mobile_plot.ws

import com.dalroren.react_native_expertoption_mobile_plot.experts.ExpertOption

import org.json.JSONException
import org.json.JSONObject

/**
 * Parsed form of an "expertOption" frame: {"message": {"options": [{"id", "user_id", "asset_id",
 * "type", "amount", "currency_id", "strike_time", "strike_rate", "status", "result_amount",
 * "expert_turnover", "name", "avatar"}, ...]}}.
 */
class ExpertOptions {
    val options = arrayListOf<ExpertOption>()

    companion object {
        const val ACTION = "expertOption"

        /**
         * Null when "message" or "options" is missing; absent fields keep ExpertOption's defaults.
         */
        @Throws(JSONException::class)
        fun fromJson(base: JSONObject): ExpertOptions? {
            // The opt getters return null instead of throwing, so a frame of another shape yields
            // null rather than an exception.
            val optionsArray = base.optJSONObject("message")?.optJSONArray("options") ?: return null
            val expertOptions = ExpertOptions()
            for (i in 0 until optionsArray.length()) {
                // getJSONObject throws JSONException for a non-object entry, which aborts the
                // whole list.
                val json = optionsArray.getJSONObject(i)
                expertOptions.options.add(ExpertOption().apply {
                    // optLong and optInt return 0 for an absent or unconvertible field, and the
                    // doubles below fall back to the 0.0 given.
                    id = json.optLong("id")
                    user_id = json.optLong("user_id")
                    asset_id = json.optLong("asset_id")
                    type = json.optInt("type")
                    amount = json.optDouble("amount", 0.0)
                    currency_id = json.optLong("currency_id")
                    strike_time = json.optDouble("strike_time", 0.0)
                    strike_rate = json.optDouble("strike_rate", 0.0)
                    status = json.optInt("status")
                    result_amount = json.optDouble("result_amount", 0.0)
                    expert_turnover = json.optDouble("expert_turnover", 0.0)
                    name = json.optString("name")
                    // isNull is true both for a missing key and for JSON null, so either case
                    // leaves avatar null.
                    avatar = if (json.isNull("avatar")) null else json.getString("avatar")
                })
            }
            return expertOptions
        }
    }
}
