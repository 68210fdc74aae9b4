package com.dalroren.react_native_expertoption_mobile_plot.utils

import com.facebook.react.bridge.ReadableMap

import org.json.JSONObject

object JsonUtils {
    /**
     * Nested maps and arrays become nested JSON objects and arrays; numbers come as JS gives them,
     * doubles.
     */
    fun convertMapToJson(map: ReadableMap): JSONObject {
        return JSONObject(map.toHashMap())
    }
}
