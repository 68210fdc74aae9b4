/*
 * Stateless helpers. One reports whether the active network uses Wi-Fi, cellular or Ethernet,
 * picking the API by SDK level. The other strips characters outside printable ASCII.
 */
package com.dalroren.expertoption_mobile_socket.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object Utils {

    fun isInternetConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 it asks for the active network's capabilities, and a missing network or
        // missing capabilities gives false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val caps = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            // Older devices check the legacy network type instead; no active network yields null,
            // which the trailing elvis turns into false.
            connectivityManager.activeNetworkInfo?.run {
                when (type) {
                    ConnectivityManager.TYPE_WIFI -> true
                    ConnectivityManager.TYPE_MOBILE -> true
                    ConnectivityManager.TYPE_ETHERNET -> true
                    else -> false
                }
            }
        } ?: false
    }

    fun removeNonASCIISymbols(value: String): String {
        val result = StringBuffer()
        for (i in 0 until value.length) {
            val ch:Char = value[i]
            if ((ch.code > 31 || ch == '\t') && ch.code < 127) result.append(ch)
        }
        return result.toString()
    }
}
