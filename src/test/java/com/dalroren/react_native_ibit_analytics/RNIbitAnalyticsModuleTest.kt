/*
 * Checks the analytics module's identifier getters, its attribution data and how events spread to
 * each service. Each test sets static fields on the service classes, such as availability status,
 * tokens and referrer values, then reads back their recorded call lists. Because that state is
 * global, Stands.reset runs when the host is built and again after each test. settle turns a
 * promise-taking getter into its settled value. The tests expect Play status 0 to route
 * Google-backed calls, Huawei status 0 to take over when Play is not 0, and AppMetrica to get
 * every event either way.
 */
package com.dalroren.react_native_ibit_analytics

import com.android.installreferrer.api.InstallReferrerClient
import com.appsflyer.AppsFlyerLib
import com.dalroren.app.Host
import com.dalroren.ibit_analytics.Stands
import com.dalroren.ibit_analytics.Stands.settle
import com.facebook.appevents.AppEventsLogger
import com.facebook.react.bridge.JavaOnlyMap
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.analytics.HiAnalyticsInstance
import com.huawei.hms.api.HuaweiApiAvailability
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RNIbitAnalyticsModuleTest {
    /**
     * The reset runs right after Host() is built and before the module is looked up, so recorded
     * calls and answers left by another test class are gone.
     */
    private val host = Host().also { Stands.reset() }
    private val module = host.module("RNIbitAnalytics") as RNIbitAnalyticsModule

    /**
     * Clears the statics again so this class's recorded calls and statuses do not leak into
     * whatever runs next.
     */
    @After
    fun tearDown() = Stands.reset()

    @Test
    fun identifiersComeFromTheServicesThereAndAreNullWithoutThem() {
        // Sets the identifiers the getters below are expected to resolve with.
        Stands.answerIds()
        assertEquals("ad-id", settle(module::getAdvertisingId))
        // The AppMetrica app id is compared with the host application's own value rather than with
        // a service answer.
        assertEquals(host.application.appmetricaAppId, settle(module::getAppmetricaAppId))
        assertEquals("appmetrica-id", settle(module::getAppmetricaDeviceId))
        assertEquals("appsflyer-id", settle(module::getAppsflyerId))
        assertEquals("firebase-id", settle(module::getFirebaseAnalyticsAppInstanceId))
        assertEquals("fcm-id", settle(module::getFCMToken))
        // Getting the FCM token also passes it once to AppsFlyer as the uninstall token.
        assertEquals(listOf("updateServerUninstallToken fcm-id"), AppsFlyerLib.calls)
        assertEquals("installation-id", settle(module::getFCMInstanceId))
        // The HMS token stays null until HuaweiApiAvailability.status is 0, and a null token from
        // HmsInstanceId gives null again.
        assertNull(settle(module::getHMSToken))
        HuaweiApiAvailability.status = 0
        assertEquals("hms-id", settle(module::getHMSToken))
        HmsInstanceId.token = null
        assertNull(settle(module::getHMSToken))

        // A nonzero Play status makes all four Google-backed getters resolve null; the AppMetrica
        // and AppsFlyer ids are not rechecked here.
        GoogleApiAvailability.status = 1
        for (getter in listOf(module::getAdvertisingId, module::getFirebaseAnalyticsAppInstanceId, module::getFCMToken,
                module::getFCMInstanceId)) assertNull(settle(getter))
    }

    @Test
    fun attributionGivesTheDeferredAppLinkAndTheInstallReferrer() {
        com.facebook.applinks.AppLinkData.targetUri = "app:promo"
        com.facebook.applinks.AppLinkData.promo = "P1"
        // Both keys are written into the result.
        assertEquals("""{"promo":"P1","targetUri":"app:promo"}""", settle(module::getDeferredAppLinkData).toString())
        com.facebook.applinks.AppLinkData.targetUri = null
        // With a null target URI the key stays as null and promo comes back empty even though P1
        // is still set.
        assertEquals("""{"promo":"","targetUri":null}""", settle(module::getDeferredAppLinkData).toString())

        InstallReferrerClient.responseCode = InstallReferrerClient.InstallReferrerResponse.OK
        InstallReferrerClient.referrerUrl = "utm_source=x"
        InstallReferrerClient.clickSeconds = 100
        InstallReferrerClient.installSeconds = 200
        // The two times come from clickSeconds and installSeconds (100 and 200), and
        // instantExperienceLaunched is false here.
        assertEquals("""{"appInstallTime":200,"referrerClickTime":100,"instantExperienceLaunched":false,"referrerUrl":"utm_source=x"}""",
            settle(module::getGoogleInstallReferrerData).toString())
        InstallReferrerClient.responseCode = InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED
        // Any response other than OK resolves null.
        assertNull(settle(module::getGoogleInstallReferrerData))
        // Each getter call opens and closes the referrer connection once, including the call whose
        // response was FEATURE_NOT_SUPPORTED.
        assertEquals(listOf("startConnection", "endConnection", "startConnection", "endConnection"), InstallReferrerClient.calls)
    }

    @Test
    fun eventsGoToEveryServiceAndFirebaseOrHuaweiByTheServicesThere() {
        // The nested map and the empty key are dropped from Firebase's bundle (only a and n
        // remain) but kept in AppMetrica's JSON.
        val params = JavaOnlyMap().apply { putString("a", "x"); putDouble("n", 2.0); putMap("m", JavaOnlyMap()); putString("", "y") }
        module.sendEvent("app.open", params)
        // sendEvent keeps the dotted name for Firebase.
        assertEquals(listOf("logEvent app.open Bundle[{a=x, n=2.0}]"), FirebaseAnalytics.calls)
        assertTrue(YandexMetrica.calls.single().let { it.contains("\"\":\"y\"") && it.contains("\"m\":{}") })
        module.sendEventToFirebase("deal.open", null)
        module.sendEventToAppmetrica("deal.open", null)
        module.sendEventToFacebook("deal.open", null)
        module.sendEventToAppsflyer("deal.open", null)
        module.reportErrorAppmetrica("boom")
        // "nine" does not parse as an amount, so only the 9.99 purchase is logged.
        module.logFacebookPurchase("9.99", "USD")
        module.logFacebookPurchase("nine", "USD")
        // sendEventToFirebase turns each dot into a double underscore, so deal.open becomes
        // deal__open.
        assertEquals("logEvent deal__open Bundle[{}]", FirebaseAnalytics.calls.last())
        // Errors reach AppMetrica with a Typescript prefix.
        assertEquals(listOf("reportEvent deal.open null", "reportError Typescript boom"), YandexMetrica.calls.drop(1))
        assertEquals(listOf("logEvent app.open Bundle[{a=x, n=2.0}]", "logEvent deal.open Bundle[{}]", "logPurchase 9.99 USD"), AppEventsLogger.calls)
        // AppsFlyer entries are compared only up to " {", leaving out the value map that follows.
        assertEquals(listOf("logEvent app.open", "logEvent deal.open null"), AppsFlyerLib.calls.map { it.substringBefore(" {") })

        // With Play absent and Huawei present, both sendEvent and sendEventToFirebase go to
        // HiAnalytics as onEvent, the latter still renaming dots.
        GoogleApiAvailability.status = 1
        HuaweiApiAvailability.status = 0
        module.sendEvent("app.close", null)
        module.sendEventToFirebase("deal.close", null)
        assertEquals(listOf("onEvent app.close Bundle[{}]", "onEvent deal__close Bundle[{}]"), HiAnalyticsInstance.calls)
        // With neither present nothing reaches Huawei or Firebase, whose last call is still the
        // earlier deal__open, while AppMetrica still gets app.quit.
        HuaweiApiAvailability.status = 1
        module.sendEvent("app.quit", null)
        module.sendEventToFirebase("deal.quit", null)
        assertEquals(2, HiAnalyticsInstance.calls.size)
        assertEquals("logEvent deal__open Bundle[{}]", FirebaseAnalytics.calls.last())
        assertEquals("reportEvent app.quit null", YandexMetrica.calls.last())
    }
}
