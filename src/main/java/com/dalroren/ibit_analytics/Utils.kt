/*
 * Both checks defer to the application object. When it is a MobileServicesApplication its own
 * answer is returned, and otherwise the service counts as unavailable, so callers fall back to
 * null results.
 */
package com.dalroren.ibit_analytics

import android.content.Context

import com.dalroren.android_utils.messages.MobileServicesApplication

object Utils {
    fun isHuaweiServicesAvailable(ctx: Context): Boolean {
        val app = ctx.applicationContext
        return if (app is MobileServicesApplication) {
            app.isHuaweiServicesAvailable()
        } else {
            false
        }
    }

    fun isPlayServicesAvailable(ctx: Context): Boolean {
        val app = ctx.applicationContext
        return if (app is MobileServicesApplication) {
            app.isGooglePlayServicesAvailable()
        } else {
            false
        }
    }
}
