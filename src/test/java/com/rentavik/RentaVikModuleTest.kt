/*
 * Robolectric tests of the RentaVik analytics bridge: identifier getters, attribution data, event
 * routing and user properties. Each getter takes a promise and settle returns what it settled
 * with, while service answers and recorded calls live in static fields such as the availability
 * statuses and the calls lists. Stands.reset runs as each test instance is built and again after
 * each test; the tests rely on it restoring those statuses and emptying the call lists, since the
 * assertions compare whole lists.
 */
package com.rentavik

import com.android.installreferrer.api.InstallReferrerClient
import com.appsflyer.AppsFlyerLib
import com.dalroren.app.Host
import com.dalroren.ibit_analytics.Stands
import com.dalroren.ibit_analytics.Stands.settle
import com.facebook.appevents.AppEventsLogger
import com.facebook.react.bridge.JavaOnlyMap
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance
import com.huawei.hms.api.HuaweiApiAvailability
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RentaVikModuleTest {
    private val host = Host().also { Stands.reset() }
    private val module = host.module("RentaVik") as RentaVikModule

    @After
    fun tearDown() = Stands.reset()

    @Test
    fun identifiersComeFromTheServicesThereAndAreNullWithoutThem() {
        Stands.answerIds()
        // A status of 0 is success for both the Google and Huawei availability checks; 1 makes
        // each unavailable below.
        HuaweiApiAvailability.status = 0
        val app = host.application
        host.run("installer com.android.vending")
        assertEquals("ad-id", settle(module::getAdvertisingId))
        assertEquals(app.appmetricaAppId, settle(module::getAppmetricaAppId))
        assertEquals("appmetrica-id", settle(module::getAppmetricaDeviceId))
        assertEquals("appsflyer-id", settle(module::getAppsflyerId))
        assertEquals("firebase-id", settle(module::getFirebaseAnalyticsAppInstanceId))
        assertEquals(1766000000.0, settle(module::getFirebaseSessionId))
        assertEquals("fcm-id", settle(module::getFCMToken))
        assertEquals("installation-id", settle(module::getFirebaseInstallationId))
        assertEquals("hms-id", settle(module::getHMSToken))
        // The installer name is returned directly rather than through a promise, from what the
        // installer line set.
        assertEquals("com.android.vending", module.getInstallerPackageName())

        GoogleApiAvailability.status = 1
        HuaweiApiAvailability.status = 1
        // The AppMetrica app id, AppMetrica device id and AppsFlyer id are left out of this loop,
        // so they do not hang on the Google or Huawei status.
        for (getter in listOf(module::getAdvertisingId, module::getFirebaseAnalyticsAppInstanceId, module::getFirebaseSessionId,
                module::getFCMToken, module::getFirebaseInstallationId, module::getHMSToken)) assertNull(settle(getter))
    }

    @Test
    fun attributionGivesDeferredLinksTheInstallReferrerAndAppsflyerData() {
        com.facebook.applinks.AppLinkData.targetUri = "app:promo"
        com.facebook.applinks.AppLinkData.promo = "P2"
        // The link data goes out as a JSON string under data; with no targetUri the result is an
        // empty map.
        assertEquals("""{"data":"{\"targetUri\":\"app:promo\",\"promo\":\"P2\"}"}""",
            settle(module::getFBDeferredAppLinkData).toString())
        com.facebook.applinks.AppLinkData.targetUri = null
        assertEquals("{}", settle(module::getFBDeferredAppLinkData).toString())

        InstallReferrerClient.responseCode = InstallReferrerClient.InstallReferrerResponse.OK
        InstallReferrerClient.referrerUrl = "utm_source=y"
        InstallReferrerClient.clickSeconds = 10
        InstallReferrerClient.installSeconds = 20
        // Only an OK response gives the four referrer fields; SERVICE_UNAVAILABLE settles null.
        assertEquals("""{"appInstallTime":20,"referrerClickTime":10,"instantExperienceLaunched":false,"referrerUrl":"utm_source=y"}""",
            settle(module::getGoogleInstallReferrerData).toString())
        InstallReferrerClient.responseCode = InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE
        assertNull(settle(module::getGoogleInstallReferrerData))

        // The deferred deeplink is null until Firebase delivers one, then comes back with its link
        // and timestamp.
        assertNull(settle(module::getGoogleDeferredDeeplink))
        FirebaseAnalytics.deliverDeferredDeeplink(host.application, "app:trade", 300)
        assertEquals("""{"deeplink":"app:trade","ts":300}""", settle(module::getGoogleDeferredDeeplink).toString())

        // AppsFlyer results are both sent as JS events carrying the data as a JSON string and kept
        // for the getters, until the reset calls clear them.
        val listener = AppsFlyerLib.getInstance().listener
        listener.onConversionDataSuccess(mapOf("af_status" to "Organic"))
        listener.onAppOpenAttribution(mapOf("link" to "app"))
        assertEquals(listOf("onAppsflyerConversionData {\"data\":\"{\\\"af_status\\\":\\\"Organic\\\"}\"}",
            "onAppsflyerDeeplink {\"data\":\"{\\\"link\\\":\\\"app\\\"}\"}"), host.context.jsEvents.map { "${it[0]} ${it[1]}" })
        assertEquals("{\"af_status\":\"Organic\"}", settle(module::getAppsflyerConversionData))
        assertEquals("{\"link\":\"app\"}", settle(module::getAppsflyerDeeplink))
        module.resetAppsflyerConversionData()
        module.resetAppsflyerDeeplink()
        assertNull(settle(module::getAppsflyerConversionData))
        assertNull(settle(module::getAppsflyerDeeplink))
    }

    @Test
    fun eventsGoToEveryServiceAndFirebaseOrHuaweiByTheServicesThere() {
        module.sendEvent("app.open", JavaOnlyMap().apply { putString("a", "x") })
        module.sendEventToFirebase("deal.open", null)
        module.sendEventToAppmetrica("deal.open", null)
        module.sendEventToFacebook("deal.open", null)
        module.sendEventToAppsflyer("deal.open", null)
        module.reportErrorAppmetrica("boom")
        module.logFacebookPurchase("1.50", "EUR")
        module.logFirebasePurchase(1.5, "EUR")
        // sendEvent reaches all four services; sendEventToFirebase sends deal.open as deal__open,
        // while the AppMetrica, Facebook and AppsFlyer calls keep the dots. A null map becomes an
        // empty Bundle for Firebase and Facebook and null for the others, and the error report
        // gains a Typescript prefix.
        assertEquals(listOf("logEvent app.open Bundle[{a=x}]", "logEvent deal__open Bundle[{}]",
            "logEvent purchase Bundle[{value=1.5, currency=EUR}]"), FirebaseAnalytics.calls)
        assertEquals(listOf("reportEvent app.open {\"a\":\"x\"}", "reportEvent deal.open null", "reportError Typescript boom"),
            YandexMetrica.calls)
        assertEquals(listOf("logEvent app.open Bundle[{a=x}]", "logEvent deal.open Bundle[{}]", "logPurchase 1.50 EUR"), AppEventsLogger.calls)
        assertEquals(listOf("logEvent app.open {\"a\":\"x\"}", "logEvent deal.open null"), AppsFlyerLib.calls)

        // Without Google services but with Huawei's, Firebase-bound events go to HiAnalytics with
        // the same renaming; with neither, deal.quit goes nowhere and Firebase keeps its 3 calls.
        GoogleApiAvailability.status = 1
        HuaweiApiAvailability.status = 0
        module.sendEvent("app.close", null)
        module.sendEventToFirebase("deal.close", null)
        HuaweiApiAvailability.status = 1
        module.sendEventToFirebase("deal.quit", null)
        assertEquals(listOf("onEvent app.close Bundle[{}]", "onEvent deal__close Bundle[{}]"), HiAnalyticsInstance.calls)
        assertEquals(3, FirebaseAnalytics.calls.size)
    }

    @Test
    fun userIdAndPropertiesKeepStringValuesOnlyAndTheRestAnswersNothing() {
        module.setUserId("u-1")
        module.setUserProperties(JavaOnlyMap().apply { putString("plan", "pro"); putDouble("level", 3.0) })
        module.setUserProperties(JavaOnlyMap().apply { putDouble("level", 3.0) })
        module.setUserProperties(null)
        module.setDefaultEventParameters(JavaOnlyMap().apply { putString("locale", "en"); putBoolean("beta", true) })
        module.setDefaultEventParameters(null)
        module.setUserEmail("u@example.com")
        module.setAppsflyerOutOfStore("huawei")
        // Only string values are kept: the double level and the boolean beta are dropped, and a
        // property map with nothing left or a null one makes no call, while null default
        // parameters still set an empty Bundle.
        assertEquals(listOf("setUserId u-1", "setUserProperty plan pro", "setDefaultEventParameters Bundle[{locale=en}]",
            "setDefaultEventParameters Bundle[{}]"), FirebaseAnalytics.calls)
        // These getters settle null, and the email and out-of-store calls leave nothing in the
        // AppsFlyer, AppMetrica or Facebook call lists.
        for (call in listOf(module::askForTracking, module::isTrackingAskAllowed, module::getAPNSToken,
                module::getAggregateConversionInfo)) assertNull(settle(call))
        assertEquals(emptyList<Any>(), AppsFlyerLib.calls + YandexMetrica.calls + AppEventsLogger.calls)
    }
}
