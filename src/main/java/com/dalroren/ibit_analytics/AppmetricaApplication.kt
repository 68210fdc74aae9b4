/*
 * Marker an Application implements so AnalyticsProvider activates AppMetrica with these values.
 */
package com.dalroren.ibit_analytics

interface AppmetricaApplication {
    val appmetricaAppId: String
    val appmetricaKey: String
}
