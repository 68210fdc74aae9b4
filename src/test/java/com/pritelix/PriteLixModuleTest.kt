/*
 * Robolectric tests of PriteLix push handling: FCM messages reaching JS and AppMetrica, and
 * notification taps arriving as the launch intent or a new intent. Taps while running become
 * onRuntimePushNotification at once, while the launch tap is reported as onInitialPushNotification
 * only through checkForInitialPushNotification, guarded by a static flag that reset clears.
 */
package com.pritelix

import com.dalroren.app.Host
import com.google.firebase.messaging.RemoteMessage
import com.yandex.metrica.push.firebase.MetricaMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** PriteLix's own jobs; the FCM service start and new tokens, alike in both versions, are tested for both in RNIbitPushNotificationsModuleTest. */
@RunWith(RobolectricTestRunner::class)
class PriteLixModuleTest {
    /**
     * Runs before and after each test so neither the recorded pushes nor the static flag carry
     * over between tests.
     */
    @Before @After
    fun reset() {
        MetricaMessagingService.pushes.clear()
        // The launch intent is checked once a process; each test is a new start.
        PriteLixModule::class.java.getDeclaredField("initialPushChecked").apply { isAccessible = true }.setBoolean(null, false)
    }

    /**
     * Keeps only the named JS events, as "name payload" strings in emit order.
     */
    private fun events(host: Host, vararg names: String) =
        host.context.jsEvents.filter { it[0] in names }.map { "${it[0]} ${it[1]}" }

    @Test
    fun messageWithPayloadReachesJsAndEveryMessageReachesAppMetrica() {
        val host = Host()
        val service = Robolectric.buildService(RNEOPushNotificationsFCMService::class.java).create().get()
        // The payload is parsed and sent on compacted, so the spaces vanish; the message without
        // payload sends no JS event but still reaches AppMetrica.
        service.onMessageReceived(RemoteMessage(mapOf("payload" to """{ "a": 1 }""")))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "t")))
        assertEquals(listOf("""onRuntimePushNotification {"data":"{\"a\":1}","type":"fcm"}"""),
            events(host, "onRuntimePushNotification"))
        assertEquals(listOf(mapOf("payload" to """{ "a": 1 }"""), mapOf("title" to "t")), MetricaMessagingService.pushes)
    }

    @Test
    fun tapWhileRunningIsRuntimeAndTheLaunchTapIsInitialOnce() {
        val host = Host()
        host.run("""newIntent {"payload":"p1"}""")
        host.run("""launchIntent {"data_message":"dm"}""")
        host.call("PriteLix", "checkForInitialPushNotification", org.json.JSONArray())
        // The second check finds the flag set and sends nothing more.
        host.call("PriteLix", "checkForInitialPushNotification", org.json.JSONArray())
        assertEquals(listOf("""onRuntimePushNotification {"data":"p1","type":"fcm"}""", """onInitialPushNotification {"data":"dm","type":"fcm"}"""),
            events(host, "onRuntimePushNotification", "onInitialPushNotification"))
    }

    @Test
    fun tapsSendDataMessageWhenPayloadIsEmptyYandexPayloadOnlyForItsActionAndNothingWithoutData() {
        val host = Host()
        // A launch intent without payload or data_message sends nothing yet still uses up the one
        // check, so the later "late" payload is never reported.
        host.run("""launchIntent {"other":"x"}""")
        host.call("PriteLix", "checkForInitialPushNotification", org.json.JSONArray())
        host.run("""launchIntent {"payload":"late"}""")
        host.call("PriteLix", "checkForInitialPushNotification", org.json.JSONArray())
        // An empty payload falls back to data_message.
        host.run("""newIntent {"payload":"","data_message":"dm"}""")
        // Under the Yandex open action only .extra.payload counts and is sent with type yandex;
        // the plain payload in the next intent is ignored, as is the empty data_message after it.
        host.run("""newIntent com.yandex.metrica.push.action.OPEN {".extra.payload":"yp","payload":"p"}""")
        host.run("""newIntent com.yandex.metrica.push.action.OPEN {"payload":"p"}""")
        host.run("""newIntent {"data_message":""}""")
        assertEquals(listOf("""onRuntimePushNotification {"data":"dm","type":"fcm"}""", """onRuntimePushNotification {"data":"yp","type":"yandex"}"""),
            events(host, "onRuntimePushNotification", "onInitialPushNotification"))
    }
}
