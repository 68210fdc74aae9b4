package com.dalroren.android_utils.messages

/** An Application that tells which mobile services the device has, and the app's user agent. */
interface MobileServicesApplication {
    fun isGooglePlayServicesAvailable(): Boolean
    fun isHuaweiServicesAvailable(): Boolean
    val userAgent: String
}
