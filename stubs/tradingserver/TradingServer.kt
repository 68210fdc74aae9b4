// Stands in for the trading server that the socket module talks to (it can't be had here): Java-WebSocket's
// server on 127.0.0.1 at a free port. It answers each request with a reply carrying the request's ns and
// action, from the handler of that action (an action without one is echoed: its message comes back), and
// pushes the frames it is given. It prints what it got, sent and pushed, and keeps the requests and the
// handshake headers where tests read them.
package tradingserver

import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONArray
import org.json.JSONObject

class TradingServer : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
    /** Every request received, in order, as the client sent it. */
    val requests = CopyOnWriteArrayList<JSONObject>()

    /** The headers of each connection's opening handshake. */
    val handshakes = CopyOnWriteArrayList<Map<String, String>>()

    /** Points loaded by the example or a test: asset id -> rows [time, rate], in time order. */
    val points = ConcurrentHashMap<Long, MutableList<DoubleArray>>()

    /**
     * The answer to each action: takes the request, gives the reply (ns, and action when it has none,
     * are added) or null for none. A handler that throws is answered with action "error". To answer
     * one more action: a method (request) -> JSONObject? and one line in init: handlers["x"] = ::x.
     */
    val handlers = ConcurrentHashMap<String, (JSONObject) -> JSONObject?>()

    val url: String get() = "ws://127.0.0.1:$port"

    private val started = CountDownLatch(1)

    init {
        isDaemon = true
        isReuseAddr = true
    }

    /** Starts listening and waits until the port is bound. */
    fun startAndWait(): TradingServer {
        start()
        started.await(10, TimeUnit.SECONDS)
        return this
    }

    /** Adds rows [[time, rate], ...] to the points of an asset. */
    fun loadPoints(assetId: Long, rows: JSONArray) {
        val list = points.getOrPut(assetId) { CopyOnWriteArrayList() }
        for (i in 0 until rows.length()) list += rows.getJSONArray(i).let { doubleArrayOf(it.getDouble(0), it.getDouble(1)) }
        list.sortBy { it[0] }
    }

    /** The loaded points of an asset with from <= time <= to. */
    fun pointsOf(assetId: Long, from: Double, to: Double): List<DoubleArray> =
        points[assetId].orEmpty().filter { it[0] in from..to }

    /** Sends a frame to every open connection, as the server does for live data. */
    fun push(frame: String) {
        println("server push $frame")
        broadcast(frame)
    }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        val headers = LinkedHashMap<String, String>()
        handshake.iterateHttpFields().forEach { headers[it] = handshake.getFieldValue(it) }
        handshakes += headers
        println("server open $headers")
    }

    override fun onMessage(conn: WebSocket, message: String) {
        println("server got $message")
        val request = JSONObject(message)
        requests += request
        val action = request.optString("action")
        val reply = try {
            handlers[action]?.invoke(request) ?: if (handlers.containsKey(action)) null else echo(request)
        } catch (e: Exception) {
            JSONObject().put("action", "error").put("message", JSONObject().put("text", e.toString()))
        } ?: return
        if (!reply.has("action")) reply.put("action", action)
        reply.put("ns", request.opt("ns"))
        println("server sent $reply")
        conn.send(reply.toString())
    }

    private fun echo(request: JSONObject) = JSONObject().put("message", request.opt("message"))

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) =
        println("server close $code $reason")

    override fun onError(conn: WebSocket?, ex: Exception) = println("server error $ex")
}
