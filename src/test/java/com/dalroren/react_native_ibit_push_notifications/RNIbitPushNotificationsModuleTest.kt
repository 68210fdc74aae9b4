/*
 * Checks push setup for two module versions at once, the RNIbit classes and the com.pritelix ones,
 * by building a fresh Host per test. Each test reads which service components the package manager
 * enabled, which SDK calls were recorded and which events reached JS. Around every test the
 * statuses return to Play present (0) and Huawei absent (1), and the recorded lists are cleared.
 * enabled gives four booleans in the order of all: new FCM, new HMS, old FCM, old HMS. Expected
 * lists hold one entry per version.
 */
package com.dalroren.react_native_ibit_push_notifications

import android.content.ComponentName
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import com.dalroren.app.Host
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.HmsMessaging
import com.pritelix.RNEOPushNotificationsFCMService
import com.yandex.metrica.push.YandexMetricaPush
import com.yandex.metrica.push.firebase.MetricaMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RNIbitPushNotificationsModuleTest {
    /**
     * Running before and after keeps statuses flipped by one test, and its recorded calls, out of
     * the next.
     */
    @Before @After
    fun reset() {
        GoogleApiAvailability.status = 0
        HuaweiApiAvailability.status = 1
        YandexMetricaPush.calls.clear()
        HmsMessaging.calls.clear()
        MetricaMessagingService.pushes.clear()
    }

    /** Both versions' FCM and HMS services. */
    private val all = listOf(RNIbitPushNotificationsFCMService::class.java, HuaweiPushNotificationsService::class.java,
        RNEOPushNotificationsFCMService::class.java, com.pritelix.HuaweiPushNotificationsService::class.java)

    /**
     * A component only counts when it is explicitly enabled; one left in its default state reads
     * as false.
     */
    private fun enabled(host: Host) = all.map {
        host.application.packageManager.getComponentEnabledSetting(ComponentName(host.application, it)) == COMPONENT_ENABLED_STATE_ENABLED
    }

    /**
     * Keeps the events whose name is among names and formats each one as "name payload".
     */
    private fun events(host: Host, vararg names: String) =
        host.context.jsEvents.filter { it[0] in names }.map { "${it[0]} ${it[1]}" }

    @Test
    fun withPlayServicesBothVersionsRunTheirFcmServiceAndStartYandexPush() {
        val host = Host()
        assertEquals(listOf(true, false, true, false), enabled(host))
        // One init per version.
        assertEquals(listOf("init", "init"), YandexMetricaPush.calls)
        assertEquals(listOf<String>(), HmsMessaging.calls)
    }

    @Test
    fun newFcmAndHmsTokensReachJsWithTheirTypeInBothVersions() {
        val host = Host()
        for (service in all) {
            // Building through Robolectric runs the service's onCreate before its token callback.
            val started = Robolectric.buildService(service).create().get()
            // FCM services get the token f1 and HMS services get h1.
            if (started is FirebaseMessagingService) started.onNewToken("f1") else (started as HmsMessageService).onNewToken("h1")
        }
        // The fcm and hms pair repeats twice because all lists the new pair and then the old pair.
        assertEquals(List(2) { listOf("""onNewToken {"type":"fcm","token":"f1"}""", """onNewToken {"type":"hms","token":"h1"}""") }.flatten(),
            events(host, "onNewToken"))
    }

    @Test
    fun incomingMessageIsSignalledToJsAndHandedToAppMetrica() {
        val host = Host()
        val data = mapOf("payload" to """{"a":1}""")
        // JS gets the received event with a null payload, while the whole data map goes to
        // AppMetrica's messaging service.
        Robolectric.buildService(RNIbitPushNotificationsFCMService::class.java).create().get().onMessageReceived(RemoteMessage(data))
        assertEquals(listOf("onPushNotificationReceived null"), events(host, "onPushNotificationReceived"))
        assertEquals(listOf(data), MetricaMessagingService.pushes)
    }

    @Test
    fun notificationTapSendsItsPayload() {
        val host = Host()
        // The payload extra of the tap intent becomes data, with type fcm.
        host.run("""newIntent {"payload":"{\"b\":2}"}""")
        assertEquals(listOf("""onPushNotification {"data":"{\"b\":2}","type":"fcm"}"""), events(host, "onPushNotification"))
    }

    @Test
    fun huaweiOnlyRunsTheHmsServicesNeitherRunsNoneAndPlayWinsOverHuaweiInBothVersions() {
        // Huawei only: each version enables its HMS service and calls turnOnPush, and Yandex push
        // is not started.
        HuaweiApiAvailability.status = 0
        GoogleApiAvailability.status = 1
        assertEquals(listOf(false, true, false, true), enabled(Host()))
        assertEquals(listOf("turnOnPush", "turnOnPush"), HmsMessaging.calls)
        assertEquals(listOf<String>(), YandexMetricaPush.calls)
        HuaweiApiAvailability.status = 1
        // With neither service present, no component is enabled.
        assertEquals(listOf(false, false, false, false), enabled(Host()))
        HuaweiApiAvailability.status = 0
        // With both present, the FCM services win.
        GoogleApiAvailability.status = 0
        assertEquals(listOf(true, false, true, false), enabled(Host()))
    }

    @Test
    fun tapsSendDataMessageWhenPayloadIsEmptyYandexPayloadOnlyForItsActionAndNothingWithoutData() {
        val host = Host()
        // An empty payload falls back to data_message.
        host.run("""newIntent {"payload":"","data_message":"dm"}""")
        // Under the Yandex OPEN action the .extra.payload value wins over payload and the type is
        // yandex.
        host.run("""newIntent com.yandex.metrica.push.action.OPEN {".extra.payload":"yp","payload":"p"}""")
        // The OPEN action without .extra.payload sends nothing, and so do .extra.payload without
        // that action and an empty data_message.
        host.run("""newIntent com.yandex.metrica.push.action.OPEN {"payload":"p"}""")
        host.run("""newIntent {".extra.payload":"yp"}""")
        host.run("""newIntent {"data_message":""}""")
        assertEquals(listOf("""onPushNotification {"data":"dm","type":"fcm"}""", """onPushNotification {"data":"yp","type":"yandex"}"""),
            events(host, "onPushNotification"))
    }
}
