/*
 * Turns React Native arrays of 0–1 color components into an Android ARGB Int or an RGBA-packed
 * Long for a JSON "colors" object, and fills currency masks with a formatted amount and sign.
 * Color callbacks run only for three- or four-element arrays.
 */
package com.dalroren.react_native_expertoption_mobile_plot.utils

import android.graphics.Color

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

import java.text.NumberFormat
import java.util.Locale

import org.apache.commons.lang3.StringUtils

import org.json.JSONObject

object Utils {
    /**
     * English locale fixes comma grouping and period decimals: 1234.5 formats as "1,234.5".
     */
    private val NUMBER_FORMAT = NumberFormat.getInstance(Locale.ENGLISH)

    /**
     * Here a four-element array is read r, g, b, a, with alpha last, unlike getColor.
     */
    private fun getJsonColor(arr: ReadableArray?, cb: (Long) -> Unit) {
        if (arr != null) {
            when {
                arr.size() == 3 -> cb(toSingleJsonColor(arr.getDouble(0), arr.getDouble(1), arr.getDouble(2), 1.0))
                arr.size() == 4 -> cb(toSingleJsonColor(arr.getDouble(0), arr.getDouble(1), arr.getDouble(2), arr.getDouble(3)))
            }
        }
    }

    /**
     * Each component is scaled by 255 and truncated, so 0.5 becomes 127; a null alpha means fully
     * transparent.
     */
    private fun toSingleColor(r: Double, g: Double, b: Double, a: Double?): Int {
        return if (a != null)
            Color.argb((a.toFloat() * 255).toInt(), (r.toFloat() * 255).toInt(), (g.toFloat() * 255).toInt(), (b.toFloat() * 255).toInt())
        else
            Color.argb(0, (r.toFloat() * 255).toInt(), (g.toFloat() * 255).toInt(), (b.toFloat() * 255).toInt())
    }

    private fun toSingleJsonColor(r: Double, g: Double, b: Double, a: Double?): Long {
        val alpha = if (a != null) (a * 255).toLong() else 0L
        val red = (r * 255).toLong()
        val green = (g * 255).toLong()
        val blue = (b * 255).toLong()

        // Red fills bits 24–31, green 16–23, blue 8–15 and alpha 0–7; r=1, g=0, b=0, a=1 gives
        // 4278190335.
        return alpha or red.shl(24) or green.shl(16) or blue.shl(8)
    }

    fun formatCurrency(amount: Double, sign: String, mask: String): String {
        try {
            var value = NUMBER_FORMAT.format(amount).toString()

            if (value == "NaN") {
                value = "0"
            }

            // Replacement happens in one pass: mask "~%", sign "$" and amount 1234.5 give
            // "$1,234.5".
            return StringUtils.replaceEach(mask, arrayOf("%", "~"), arrayOf(value, sign))
        } catch (err: Exception) {
        }
        // Fallback after any exception shows zero with the sign.
        return StringUtils.replaceEach(mask, arrayOf("%", "~"), arrayOf("0", sign))
    }

    fun getColor(arr: ReadableArray?, cb: (Int) -> Unit) {
        if (arr != null) {
            when {
                // A 3-element array is [r, g, b] and opaque; with 4 elements index 0 is alpha.
                arr.size() == 3 -> cb(toSingleColor(arr.getDouble(0), arr.getDouble(1), arr.getDouble(2), 1.0))
                arr.size() == 4 -> cb(toSingleColor(arr.getDouble(1), arr.getDouble(2), arr.getDouble(3), arr.getDouble(0)))
            }
        }
    }

    fun setupJsonColor(name: String, map: ReadableMap, json: JSONObject) {
        val arr = map.getArray(name)

        Utils.getJsonColor(arr) {
            // Throws JSONException unless json already holds a "colors" object.
            json.getJSONObject("colors").put(name, it)
        }
    }
}
