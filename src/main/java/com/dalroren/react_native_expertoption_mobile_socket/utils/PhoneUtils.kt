/*
 * Builds a device label from Build fields, adding a TABLET tag when the is_tablet resource is
 * true.
 */
package com.dalroren.react_native_expertoption_mobile_socket.utils

import android.content.Context
import android.os.Build

import com.dalroren.react_native_expertoption_mobile_socket.R

object PhoneUtils {
  // Upper-cases the first letter of every whitespace-separated word.
  private fun capitalize(text: String): String {
    if (text.isEmpty()) return ""
    val chars = text.toCharArray()
    var found = false
    val sb = StringBuilder()

    for (c in chars) {
      // found resets only on whitespace, so "galaxy s9" becomes "Galaxy S9" while "9s" stays "9S".
      if (!found && Character.isLetter(c)) {
        sb.append(Character.toUpperCase(c))
        found = true
      } else {
        if (Character.isWhitespace(c)) found = false
        sb.append(c)
      }
    }
    return sb.toString()
  }

  private fun isTablet(context: Context?): Boolean {
    // A null context yields false instead of throwing.
    return context?.resources?.getBoolean(R.bool.is_tablet) ?: false
  }

  fun getDeviceName(context: Context?): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL

    // The prefix check is case-sensitive. A model that begins with the manufacturer is returned
    // alone, with no tablet tag or release; otherwise the model itself is left uncapitalized.
    return if (model.startsWith(manufacturer)) {
      capitalize(model)
    } else {
      capitalize(manufacturer) + " " + model + (if (isTablet(context)) " TABLET" else "") +
        " android - " + Build.VERSION.RELEASE
    }
  }
}
