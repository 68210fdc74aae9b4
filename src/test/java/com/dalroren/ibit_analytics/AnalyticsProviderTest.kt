/*
 * Checks under Robolectric that building the app Host alone starts the analytics providers: the
 * application and the current activity are registered with the context provider, and the SDK
 * classes' recorded calls show AppMetrica, Facebook and AppsFlyer started with keys read from the
 * app's string resources.
 */
package com.dalroren.ibit_analytics

import com.appsflyer.AppsFlyerLib
import com.dalroren.app.Host
import com.dalroren.app.R
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.github.florent37.application.provider.AppContextSetup
import com.github.florent37.application.provider.LastActivityTracker
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsProviderTest {
    /**
     * The SDK call lists are static and shared across tests, so they are cleared before each test.
     */
    @Before
    fun setUp() = Stands.reset()

    @Test
    fun startRunsTheProvidersWhichStartTheSdksWithTheApplicationsValues() {
        val host = Host()
        val app = host.application
        assertSame(app, AppContextSetup.application)
        assertSame(host.activity, LastActivityTracker.instance.lastActivity)
        assertEquals(listOf("activate " + app.getString(R.string.appmetrica_key), "enableActivityAutoTracking"),
            YandexMetrica.calls)
        assertEquals(app.getString(R.string.appmetrica_app_id), AnalyticsProvider.sAppmetricaAppId)
        assertEquals(listOf("setApplicationId " + app.getString(R.string.facebook_app_id), "sdkInitialize"), FacebookSdk.calls)
        assertEquals(listOf("activateApp"), AppEventsLogger.calls)
        // AppsFlyer's debug log is switched off before init and start.
        assertEquals(listOf("setDebugLog false", "init " + app.getString(R.string.appsflyer_id), "start"), AppsFlyerLib.calls)
    }
}
