// Stands in for the trading server that the socket module talks to (it can't be had here): Java-WebSocket's
// server on 127.0.0.1 at a free port. It answers each request with a reply carrying the request's ns and
// action, from the handler of that action (an action without one is echoed: its message comes back), and
// pushes the frames it is given. It prints what it got, sent and pushed, and keeps the requests and the
// handshake headers where tests read them.
package tradingserver

import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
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

    /** History steps loaded by the example or a test: rows [range, step], in seconds. */
    val historySteps = CopyOnWriteArrayList<IntArray>()

    /** The user's options loaded by the example or a test: id -> [asset id, open time, close time]. */
    val options = ConcurrentHashMap<Long, DoubleArray>()

    /** The tokens subscribed to the experts' options (expertSubscribe, until expertUnsubscribe). */
    val expertSubscribers = CopyOnWriteArraySet<String>()

    val url: String get() = "ws://127.0.0.1:$port"

    private val started = CountDownLatch(1)

    init {
        isDaemon = true
        isReuseAddr = true
        handlers["historySteps"] = ::historySteps
        handlers["assetHistory"] = ::assetHistory
        handlers["tradeHistoryPoints"] = ::tradeHistoryPoints
        handlers["expertSubscribe"] = ::expertSubscribe
        handlers["expertUnsubscribe"] = ::expertUnsubscribe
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

    /**
     * Loads {"points": {assetId: [[time, rate], ...]}, "steps": [[range, step], ...], "options":
     * {id: [assetId, openTime, closeTime]}}, each part optional.
     */
    fun load(state: JSONObject) {
        state.optJSONObject("points")?.let { points -> points.keys().forEach { loadPoints(it.toLong(), points.getJSONArray(it)) } }
        state.optJSONArray("steps")?.let { steps ->
            for (i in 0 until steps.length()) historySteps += steps.getJSONArray(i).let { intArrayOf(it.getInt(0), it.getInt(1)) }
        }
        state.optJSONObject("options")?.let { options ->
            options.keys().forEach { id -> this.options[id.toLong()] = options.getJSONArray(id).let { doubleArrayOf(it.getDouble(0), it.getDouble(1), it.getDouble(2)) } }
        }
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

    private fun historySteps(request: JSONObject) =
        JSONObject().put("message", JSONObject().put("steps", JSONArray(historySteps.map { JSONArray(it) })))

    /**
     * For each asked [from, to] period, the loaded points of the asset in it, the last one of each
     * step; startTime is the first period's start.
     */
    private fun assetHistory(request: JSONObject): JSONObject {
        val message = request.getJSONObject("message")
        val assetId = message.getLong("assetid")
        val step = message.getInt("step").coerceAtLeast(1)
        val periods = message.getJSONArray("periods")
        val rows = JSONArray()
        for (i in 0 until periods.length()) {
            val period = periods.getJSONArray(i)
            pointsOf(assetId, period.getDouble(0), period.getDouble(1))
                .associateBy { Math.floor(it[0] / step) }.values.forEach { rows.put(JSONArray(it)) }
        }
        val asset = JSONObject().put("id", assetId).put("points", rows)
            .put("startTime", if (periods.length() > 0) periods.getJSONArray(0).getInt(0) else 0)
        return JSONObject().put("message", JSONObject().put("assets", JSONArray().put(asset)))
    }

    /**
     * The rates of the asked options' asset from the earliest open to the latest close of those
     * options: [[first time, [rate, ...]]], one rate a loaded point; no history for unknown options.
     */
    private fun tradeHistoryPoints(request: JSONObject): JSONObject {
        val ids = request.getJSONObject("message").getJSONArray("options")
        val held = (0 until ids.length()).mapNotNull { options[ids.getLong(it)] }
        val history = JSONArray()
        if (held.isNotEmpty()) {
            val rows = pointsOf(held[0][0].toLong(), held.minOf { it[1] }, held.maxOf { it[2] })
            if (rows.isNotEmpty()) history.put(JSONArray().put(rows[0][0]).put(JSONArray(rows.map { it[1] })))
        }
        return JSONObject().put("message", JSONObject().put("history", history))
    }

    private fun expertSubscribe(request: JSONObject): JSONObject {
        expertSubscribers += request.optString("token")
        return JSONObject().put("message", JSONObject().put("subscribed", true))
    }

    private fun expertUnsubscribe(request: JSONObject): JSONObject {
        expertSubscribers -= request.optString("token")
        return JSONObject().put("message", JSONObject().put("subscribed", false))
    }

    private fun echo(request: JSONObject) = JSONObject().put("message", request.opt("message"))

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) =
        println("server close $code $reason")

    override fun onError(conn: WebSocket?, ex: Exception) = println("server error $ex")
}
