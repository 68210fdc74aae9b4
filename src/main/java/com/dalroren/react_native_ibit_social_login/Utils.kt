package com.dalroren.react_native_ibit_social_login

import android.content.Context

import com.google.android.gms.common.b_2

object Utils {

  fun isGooglePlayServicesAvailable(context: Context?): Boolean {
    val googleApiAvailability = b_2.m()
    // The result is a status code from Play services availability, not a boolean.
    val resultCode = googleApiAvailability.g(context)
    // 0 means the services are available
    return resultCode == 0
  }

}
