/*
 * Tests the socket module over a real WebSocket to the Host's server replacement. setWsParams
 * connects; JS-facing results are checked in the JS event log, and native traffic goes through the
 * app's MessagesManager under the SEND and RECEIVE actions. Tests poll with until() rather than
 * fixed waits. Timeouts and closes reach JS as onSlowConnection and onDisconnect events.
 */
package com.dalroren.react_native_expertoption_mobile_socket

import android.content.ContextWrapper
import com.dalroren.android_utils.messages.MessageListener
import com.dalroren.app.Host
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RNExpertOptionMobileSocketModuleTest {
    /**
     * JUnit builds a new instance per test, so each test has its own Host, server and module.
     */
    private val host = Host()
    private val module = host.module("RNExpertOptionMobileSocket") as RNExpertOptionMobileSocketModule
    private val manager = host.application.messagesManager

    private fun events(name: String) = host.context.jsEvents.filter { it[0] == name }.map { JSONObject(it[1].toString()) }

    /**
     * Polls up to 300 times at 50 ms, about 15 s, and fails naming what it waited for.
     */
    private fun until(what: String, cond: () -> Boolean) {
        repeat(300) { if (cond()) return; host.runFor(50) }
        throw AssertionError("timed out waiting for $what")
    }

    private fun connect(slow: Int = 60000, disconnect: Int = 60000, urls: List<String> = listOf(host.server.url), wait: Boolean = true) {
        // Counting first lets a reconnect wait for a new onConnect, not an earlier one.
        val before = events("onConnect").size
        host.call("RNExpertOptionMobileSocket", "setWsParams",
            JSONArray(listOf("1.0.0", JSONArray(urls), "app://dalroren", slow, disconnect, "Dalroren/1.0 é\n")))
        if (wait) until("onConnect") { events("onConnect").size > before }
    }

    /** Sends through the module's send, then runs meanwhile; the list gets "resolve <json>" or "reject <code> <message>". */
    private fun send(json: String, meanwhile: () -> Unit = {}): List<String> {
        val settled = CopyOnWriteArrayList<String>()
        module.send(Host.toMap(JSONObject(json)), PromiseImpl(
            Callback { settled += "resolve ${it[0]}" }, Callback { settled += "reject ${it[0]} ${it[1]}" }))
        // Runs while the request is still pending, so a test can disconnect under it.
        meanwhile()
        until("the promise") { settled.isNotEmpty() }
        return settled
    }

    /** Records what reaches the MessagesManager under the receive action. */
    private fun received(): MutableList<JSONObject> {
        val got = CopyOnWriteArrayList<JSONObject>()
        // Subscribes with the app's MessagesManager under RECEIVE; every message is taken to be a
        // JSONObject.
        manager.subscribe(RECEIVE, object : MessageListener() {
            override fun onReceive(action: String, message: Any, cb: ((Any) -> Unit)?) { got += message as JSONObject }
        })
        return got
    }

    /**
     * Binds a free port and closes it at once, so the URL refuses connections.
     */
    private fun deadUrl() = ServerSocket(0).use { "ws://127.0.0.1:${it.localPort}" }

    @Test
    fun setWsParamsConnectsToALiveUrlWithTheHeaders() {
        // The dead URL fails first and the module goes on to the next one.
        connect(urls = listOf(deadUrl(), host.server.url))
        assertEquals(host.server.url, events("onConnect").single().getString("url"))
        assertEquals(true, host.call("RNExpertOptionMobileSocket", "connected", JSONArray()))
        // single(): only the live URL made a handshake.
        val headers = host.server.handshakes.single()
        assertEquals("app://dalroren", headers["origin"])
        assertEquals("1.0.0", headers["client-version"])
        assertEquals("Dalroren/1.0", headers["User-Agent"]!!.trim())
        assertTrue(headers.containsKey("device-model"))
    }

    @Test
    fun sendIsResolvedByTheReplyWithItsNsAndRejectedWithoutAConnection() {
        // With no connection the promise is rejected.
        assertEquals("reject", send("""{"action":"echo"}""").single().substringBefore(' '))
        connect()
        val settled = send("""{"action":"echo","message":{"list":[1,{"b":true}],"s":"x"}}""").single()
        val reply = JSONObject(settled.substringAfter("resolve "))
        // The reply is matched to the request by its ns.
        assertEquals(host.server.requests.single().getString("ns"), reply.getString("ns"))
        assertEquals("""[1,{"b":true}]""", reply.getJSONObject("message").getJSONArray("list").toString())
        assertEquals("x", reply.getJSONObject("message").getString("s"))
        host.runFor(200)
        // A reply that settles a promise is not also sent to onData.
        assertTrue(events("onData").isEmpty())
    }

    @Test
    fun framesGoToOnDataOrToTheMessagesManagerByAction() {
        val got = received()
        connect()
        // point and expertOption frames go to RECEIVE and notice goes to onData; assetHistory and
        // tradeHistoryPoints frames without a pending ns appear in neither list.
        for (action in listOf("notice", "point", "expertOption", "assetHistory", "tradeHistoryPoints")) {
            host.run("""push {"action":"$action","message":{}}""")
        }
        // Pushed last, so two onData events mean every frame before it was handled.
        host.run("""push {"action":"last"}""")
        until("the last frame") { events("onData").size == 2 }
        assertEquals(listOf("notice", "last"), events("onData").map { it.getString("action") })
        assertEquals(listOf("point", "expertOption"), got.map { it.getString("action") })
    }

    @Test
    fun pointsAreDroppedWithoutAMessagesApplicationAndLaterFramesStillReachJs() {
        // Its application context is itself, not the Host's application, so the module has no
        // messages application.
        val context = ReactApplicationContext(object : ContextWrapper(host.application) {
            override fun getApplicationContext() = this
        })
        val plain = RNExpertOptionMobileSocketModule(context)
        plain.setWsParams("1.0.0", Host.toArray(JSONArray(listOf(host.server.url))), "app://dalroren", 60000, 60000, "Dalroren/1.0")
        until("onConnect") { context.jsEvents.any { it[0] == "onConnect" } }
        host.run("""push {"action":"point","message":{}}""")
        host.run("""push {"action":"notice"}""")
        until("onData") { context.jsEvents.any { it[0] == "onData" } }
        // Closes this second module's connection.
        plain.onCatalystInstanceDestroy()
    }

    @Test
    fun nativeSendIsAnsweredToItsCallbackByNs() {
        val replies = CopyOnWriteArrayList<Any>()
        // Sent before connecting, this is answered with an "error" action.
        manager.send(SEND, JSONObject("""{"action":"assetHistory"}""")) { replies += it }
        connect()
        manager.send(SEND, JSONObject("""{"action":"assetHistory","message":{"assetid":1,"periods":[],"step":1}}""")) { replies += it }
        until("the reply") { replies.size == 2 }
        assertEquals("error", (replies[0] as JSONObject).getString("action"))
        val reply = replies[1] as JSONObject
        assertEquals(host.server.requests.single().getString("ns"), reply.getString("ns"))
        assertEquals(1, reply.getJSONObject("message").getJSONArray("assets").getJSONObject(0).getInt("id"))
        // Replies to native sends go only to their callback.
        assertTrue(events("onData").isEmpty())
    }

    @Test
    fun slowConnectionTimeoutTellsJsAndTheOtherDisconnects() {
        connect(slow = 1000, disconnect = 5000)
        host.run("""push {"action":"tick"}""")
        until("onData") { events("onData").isNotEmpty() }
        // Cleared so the checks below see only events after the tick frame.
        host.context.jsEvents.clear()
        until("onSlowConnection") { events("onSlowConnection").isNotEmpty() }
        assertEquals(host.server.url, events("onSlowConnection").single().getString("url"))
        // onSlowConnection leaves the socket connected; only the disconnect timeout closes it,
        // with code 1000 and reason SOCKET_TIMEOUT.
        assertEquals(true, module.connected())
        until("onDisconnect") { events("onDisconnect").isNotEmpty() }
        assertEquals("""{"code":1000,"reason":"SOCKET_TIMEOUT","closedByServer":false}""", events("onDisconnect").single().toString())
        assertFalse(module.connected())
        // a reconnect is timed by its own slow-connection timeout
        host.context.jsEvents.clear()
        connect(slow = 700, disconnect = 1900)
        until("onSlowConnection") { events("onSlowConnection").isNotEmpty() }
        assertEquals(true, module.connected())
        until("onDisconnect") { events("onDisconnect").isNotEmpty() }
    }

    @Test
    fun disconnectTellsJsAndDestroyTearsDown() {
        connect()
        module.disconnect("logout")
        until("onDisconnect") { events("onDisconnect").isNotEmpty() }
        assertEquals("""{"code":1000,"reason":"logout","closedByServer":false}""", events("onDisconnect").single().toString())
        assertFalse(module.connected())
        connect()
        // A null handler sends no reply, so the request stays pending until the disconnect rejects
        // it with code "disconnect" and the reason as its message.
        host.server.handlers["silent"] = { null }
        val pending = send("""{"action":"silent"}""") {
            until("the request") { host.server.requests.isNotEmpty() }
            module.disconnect("logout")
        }
        assertEquals("reject disconnect logout", pending.single())
        connect()
        module.onCatalystInstanceDestroy()
        // The third onDisconnect, after the two logouts, has reason destroy.
        until("onDisconnect") { events("onDisconnect").size == 3 }
        assertEquals("destroy", events("onDisconnect")[2].getString("reason"))
        manager.send(SEND, JSONObject("""{"action":"echo"}""")) { throw AssertionError("answered after destroy") }
        host.runFor(300)
        // After destroy the native send is neither answered nor sent: the server still holds only
        // the silent request.
        assertEquals(1, host.server.requests.size)
    }

    @Test
    fun onlyTheReplyWithThePendingNsResolvesItAndOnlyOnce() {
        connect()
        // Before its reply, the server pushes one frame with the request's ns plus 1000 and one
        // with an "x" in front of it; neither settles the promise.
        host.server.handlers["twice"] = { request ->
            host.server.push("""{"action":"other","ns":"${request.getLong("ns") + 1000}"}""")
            host.server.push("""{"action":"bad","ns":"x${request.getString("ns")}"}""")
            JSONObject().put("message", "first")
        }
        val reply = JSONObject(send("""{"action":"twice"}""").single().substringAfter("resolve "))
        assertEquals("first", reply.getString("message"))
        // Once settled, the same ns no longer matches a pending send, so the frame goes to onData.
        host.run("""push {"action":"again","ns":"${reply.getString("ns")}"}""")
        until("onData") { events("onData").size == 3 }
        assertEquals(listOf("other", "bad", "again"), events("onData").map { it.getString("action") })
    }

    @Test
    fun theDisconnectTimeoutIsTheOneThatIsNotTheSlowConnectionOne() {
        // The 1 s disconnect timeout runs out before the 8 s slow one, so only onDisconnect is
        // seen.
        connect(slow = 8000, disconnect = 1000, wait = false)
        until("onDisconnect") { events("onDisconnect").isNotEmpty() }
        assertEquals("SOCKET_TIMEOUT", events("onDisconnect").single().getString("reason"))
        assertTrue(events("onSlowConnection").isEmpty())
    }

    @Test
    fun failedUrlsAndServerClosesAreToldAsDisconnects() {
        connect(urls = listOf(deadUrl()), wait = false)
        until("onDisconnect") { events("onDisconnect").isNotEmpty() }
        // A failed connection is reported with code 1006 and no onConnect.
        assertEquals(1006, events("onDisconnect").single().getInt("code"))
        assertTrue(events("onConnect").isEmpty())
        connect()
        host.server.connections.forEach { it.close(4001, "maintenance") }
        until("onDisconnect") { events("onDisconnect").size == 2 }
        // A close from the server keeps its code and reason and sets closedByServer.
        assertEquals("""{"code":4001,"reason":"maintenance","closedByServer":true}""", events("onDisconnect")[1].toString())
    }

    companion object {
        /**
         * The action native code sends through the MessagesManager to have the module send a
         * frame.
         */
        const val SEND = "com.dalroren.MESSAGE_ACTION_WS_MSG_SEND"
        /**
         * The action under which the module hands frames such as point and expertOption to native
         * code.
         */
        const val RECEIVE = "com.dalroren.MESSAGE_ACTION_WS_MSG_RECEIVE"
    }
}
