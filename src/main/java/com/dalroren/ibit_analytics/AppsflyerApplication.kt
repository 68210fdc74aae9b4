/*
 * Marker an Application implements so AnalyticsProvider starts AppsFlyer with this id.
 */
package com.dalroren.ibit_analytics

interface AppsflyerApplication {
    val appsflyerId: String
}
