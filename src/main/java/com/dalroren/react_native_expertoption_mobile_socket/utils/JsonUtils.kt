/*
 * Converts React Native bridge maps to JSON and JSON back to bridge maps and arrays. Reading from
 * the bridge is one constructor call, while writing to it walks the JSON recursively through the
 * two converters, each calling the other for nested objects and arrays.
 */
package com.dalroren.react_native_expertoption_mobile_socket.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.json.JSONArray
import org.json.JSONObject

/** Converts between the bridge's maps and JSON, nested maps and arrays included. */
object JsonUtils {
  /**
   * toHashMap yields nested Java maps and lists, which the JSONObject constructor wraps as nested
   * JSON.
   */
  fun convertMapToJson(readableMap: ReadableMap): JSONObject = JSONObject(readableMap.toHashMap())

  fun convertJsonToMap(jsonObject: JSONObject): WritableMap {
    val map = Arguments.createMap()
    // Boolean is tested before the numbers and Int before Number, so 3 goes in with putInt while
    // 3000000000L or 1.5 goes in with putDouble.
    jsonObject.keys().forEach { key ->
      when (val value = jsonObject.get(key)) {
        is JSONObject -> map.putMap(key, convertJsonToMap(value))
        is JSONArray -> map.putArray(key, convertJsonToArray(value))
        is Boolean -> map.putBoolean(key, value)
        is Int -> map.putInt(key, value)
        is Number -> map.putDouble(key, value.toDouble())
        is String -> map.putString(key, value)
        else -> map.putNull(key)
      }
    }
    return map
  }

  private fun convertJsonToArray(jsonArray: JSONArray): WritableArray {
    val array = Arguments.createArray()
    for (i in 0 until jsonArray.length()) {
      // JSONObject.NULL and any unlisted type land in the else branch and become null in the
      // array.
      when (val value = jsonArray.get(i)) {
        is JSONObject -> array.pushMap(convertJsonToMap(value))
        is JSONArray -> array.pushArray(convertJsonToArray(value))
        is Boolean -> array.pushBoolean(value)
        is Int -> array.pushInt(value)
        is Number -> array.pushDouble(value.toDouble())
        is String -> array.pushString(value)
        else -> array.pushNull()
      }
    }
    return array
  }
}
