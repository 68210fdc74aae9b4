/*
 * Marker an Application implements so AnalyticsProvider initialises Facebook with this id.
 */
package com.dalroren.ibit_analytics

interface FacebookApplication {
    val facebookAppId: String
}
