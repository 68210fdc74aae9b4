/*
 * Reduces the Google API availability status code to a boolean; any non-success code, such as
 * missing or outdated services, yields false.
 */
package com.dalroren.react_native_ibit_social_login

import android.content.Context

import com.google.android.gms.common.GoogleApiAvailability

object Utils {

  fun isGooglePlayServicesAvailable(context: Context?): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
    // 0 means the services are available
    return resultCode == 0
  }

}
