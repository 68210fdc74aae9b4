package com.pritelix

import android.content.ComponentName
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import com.dalroren.app.Host
import com.google.android.gms.common.b_2
import com.google.firebase.messaging.RemoteMessage
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.push.HmsMessaging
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
class PriteLixModuleTest {
    @Before @After
    fun reset() {
        b_2.status = 0
        HuaweiApiAvailability.status = 1
        YandexMetricaPush.calls.clear()
        HmsMessaging.calls.clear()
        MetricaMessagingService.pushes.clear()
        // The launch intent is checked once a process; each test is a new start.
        PriteLixModule::class.java.getDeclaredField("initialPushChecked").apply { isAccessible = true }.setBoolean(null, false)
    }

    private fun states(host: Host) = listOf(RNEOPushNotificationsFCMService::class.java, HuaweiPushNotificationsService::class.java)
        .map { host.application.packageManager.getComponentEnabledSetting(ComponentName(host.application, it)) }

    private fun events(host: Host, vararg names: String) =
        host.context.jsEvents.filter { it[0] in names }.map { "${it[0]} ${it[1]}" }

    @Test
    fun j22WithPlayServicesTheFcmServiceRunsAndYandexPushStarts() {
        val host = Host()
        assertEquals(listOf(COMPONENT_ENABLED_STATE_ENABLED, COMPONENT_ENABLED_STATE_DISABLED), states(host))
        assertEquals(listOf("init", "init"), YandexMetricaPush.calls) // once for each version
    }

    @Test
    fun j23NewFcmAndHmsTokensReachJsWithTheirType() {
        val host = Host()
        Robolectric.buildService(RNEOPushNotificationsFCMService::class.java).create().get().onNewToken("f1")
        Robolectric.buildService(HuaweiPushNotificationsService::class.java).create().get().onNewToken("h1")
        assertEquals(listOf("""onNewToken {"type":"fcm","token":"f1"}""", """onNewToken {"type":"hms","token":"h1"}"""),
            events(host, "onNewToken"))
    }

    @Test
    fun j24MessageWithPayloadReachesJsAndEveryMessageReachesAppMetrica() {
        val host = Host()
        val service = Robolectric.buildService(RNEOPushNotificationsFCMService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("payload" to """{ "a": 1 }""")))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "t")))
        assertEquals(listOf("""onRuntimePushNotification {"data":"{\"a\":1}","type":"fcm"}"""),
            events(host, "onRuntimePushNotification"))
        assertEquals(listOf(mapOf("payload" to """{ "a": 1 }"""), mapOf("title" to "t")), MetricaMessagingService.pushes)
    }

    @Test
    fun j25TapWhileRunningIsRuntimeAndTheLaunchTapIsInitialOnce() {
        val host = Host()
        host.run("""newIntent {"payload":"p1"}""")
        host.run("""launchIntent {"data_message":"dm"}""")
        host.call("PriteLix", "checkForInitialPushNotification", org.json.JSONArray())
        host.call("PriteLix", "checkForInitialPushNotification", org.json.JSONArray())
        assertEquals(listOf("""onRuntimePushNotification {"data":"p1","type":"fcm"}""", """onInitialPushNotification {"data":"dm","type":"fcm"}"""),
            events(host, "onRuntimePushNotification", "onInitialPushNotification"))
    }

    @Test
    fun huaweiOnlyRunsTheHmsServiceNeitherRunsNoneAndPlayWinsOverHuawei() {
        HuaweiApiAvailability.status = 0
        b_2.status = 1
        assertEquals(listOf(COMPONENT_ENABLED_STATE_DISABLED, COMPONENT_ENABLED_STATE_ENABLED), states(Host()))
        assertEquals(listOf("turnOnPush", "turnOnPush"), HmsMessaging.calls)
        assertEquals(listOf<String>(), YandexMetricaPush.calls)
        HuaweiApiAvailability.status = 1
        assertEquals(listOf(COMPONENT_ENABLED_STATE_DISABLED, COMPONENT_ENABLED_STATE_DISABLED), states(Host()))
        HuaweiApiAvailability.status = 0
        b_2.status = 0
        assertEquals(listOf(COMPONENT_ENABLED_STATE_ENABLED, COMPONENT_ENABLED_STATE_DISABLED), states(Host()))
    }

    @Test
    fun tapsSendDataMessageWhenPayloadIsEmptyYandexPayloadOnlyForItsActionAndNothingWithoutData() {
        val host = Host()
        host.run("""launchIntent {"other":"x"}""")
        host.call("PriteLix", "checkForInitialPushNotification", org.json.JSONArray())
        host.run("""launchIntent {"payload":"late"}""")
        host.call("PriteLix", "checkForInitialPushNotification", org.json.JSONArray())
        host.run("""newIntent {"payload":"","data_message":"dm"}""")
        host.run("""newIntent com.yandex.metrica.push.action.OPEN {".extra.payload":"yp","payload":"p"}""")
        host.run("""newIntent com.yandex.metrica.push.action.OPEN {"payload":"p"}""")
        host.run("""newIntent {"data_message":""}""")
        assertEquals(listOf("""onRuntimePushNotification {"data":"dm","type":"fcm"}""", """onRuntimePushNotification {"data":"yp","type":"yandex"}"""),
            events(host, "onRuntimePushNotification", "onInitialPushNotification"))
    }
}
