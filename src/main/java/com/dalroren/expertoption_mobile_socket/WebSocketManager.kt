package com.dalroren.expertoption_mobile_socket

import android.content.Context
import com.dalroren.expertoption_mobile_socket.utils.NaiveSSLContext
import com.dalroren.expertoption_mobile_socket.utils.Utils
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketCloseCode
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

/**
 * One WebSocket connection to the trading server. connect tries the params' URLs one after another
 * until one opens; every frame received restarts one timer per value of params.timeouts (in
 * milliseconds), and a timer that runs out tells the timeout listener its value and the URL.
 */
class WebSocketManager(
  private val context: Context,
  private val onFrame: (ByteArray) -> Unit,
  private val onConnect: (String) -> Unit,
  private val onDisconnect: (Int, String, Boolean) -> Unit,
) {
  companion object {
    private val sTimers = Executors.newSingleThreadScheduledExecutor { r ->
      Thread(r, "WebSocketManagerTimers").apply { isDaemon = true }
    }
    private val sNextNs = AtomicLong()
  }

  private val mLock = Any()
  private var mSocket: WebSocket? = null
  private var mListener: Listener? = null
  private var mUrl = ""
  private var mTimeouts: List<Int> = emptyList()
  private val mTimers = ArrayList<ScheduledFuture<*>>()
  private var mTimeoutListener: ((Int, String) -> Unit)? = null

  fun setTimeoutListener(listener: ((timeout: Int, url: String) -> Unit)?) {
    synchronized(mLock) { mTimeoutListener = listener }
  }

  fun connected(): Boolean = synchronized(mLock) { mSocket?.isOpen == true }

  fun connect(params: IConnectionParams) {
    synchronized(mLock) {
      // A socket of earlier params is closed without telling anyone: these params replace it.
      mListener?.active = false
      mSocket?.disconnect()
      mTimeouts = ArrayList(params.timeouts)
      restartTimers()
      open(params.urls.toList(), 0, params.headers)
    }
  }

  /** Stamps the JSON message with a new ns, sends it, and returns the ns. */
  fun send(text: String): Long {
    synchronized(mLock) {
      val socket = mSocket
      if (socket == null || !socket.isOpen) throw IllegalStateException("Not connected")
      val ns = sNextNs.incrementAndGet()
      socket.sendText(JSONObject(text).put("ns", ns.toString()).toString())
      return ns
    }
  }

  fun disconnect(reason: String) {
    var tell = false
    synchronized(mLock) {
      stopTimers()
      val socket = mSocket ?: return
      mSocket = null
      if (socket.isOpen) {
        // The closing handshake ends in the listener's onDisconnected, which tells the caller.
        socket.disconnect(WebSocketCloseCode.NORMAL, reason)
      } else {
        // Still connecting: the attempt is dropped and the caller is told now.
        mListener?.active = false
        tell = true
      }
    }
    if (tell) onDisconnect(WebSocketCloseCode.NORMAL, reason, false)
  }

  private fun open(urls: List<String>, index: Int, headers: Map<String, String>) {
    val listener = Listener(urls, index, headers)
    mListener = listener
    try {
      val url = urls[index]
      mUrl = url
      val factory = WebSocketFactory()
      if (url.startsWith("wss")) factory.sslContext = NaiveSSLContext.getInstance("TLS")
      val socket = factory.createSocket(url)
      headers.forEach { (name, value) -> socket.addHeader(name, Utils.removeNonASCIISymbols(value)) }
      socket.addListener(listener)
      mSocket = socket
      socket.connectAsynchronously()
    } catch (e: Exception) {
      mSocket = null
      listener.failed(e)
    }
  }

  private fun restartTimers() {
    stopTimers()
    mTimeouts.forEach { timeout ->
      mTimers += sTimers.schedule({
        val (listener, url) = synchronized(mLock) { mTimeoutListener to mUrl }
        listener?.invoke(timeout, url)
      }, timeout.toLong(), TimeUnit.MILLISECONDS)
    }
  }

  private fun stopTimers() {
    mTimers.forEach { it.cancel(false) }
    mTimers.clear()
  }

  private inner class Listener(
    private val urls: List<String>,
    private val index: Int,
    private val headers: Map<String, String>,
  ) : WebSocketAdapter() {
    @Volatile var active = true

    /** This URL could not be opened: the next one is tried, and after the last the caller is told. */
    fun failed(e: Exception) {
      synchronized(mLock) {
        if (!active) return
        if (index + 1 < urls.size) return open(urls, index + 1, headers)
        active = false
        mSocket = null
        stopTimers()
      }
      onDisconnect(WebSocketCloseCode.ABNORMAL, e.message ?: e.toString(), false)
    }

    override fun onConnected(websocket: WebSocket, headers: Map<String, List<String>>) {
      if (active) onConnect(urls[index]) else websocket.disconnect()
    }

    override fun onConnectError(websocket: WebSocket, exception: WebSocketException) = failed(exception)

    override fun onFrame(websocket: WebSocket, frame: WebSocketFrame) {
      synchronized(mLock) { if (websocket === mSocket) restartTimers() }
    }

    override fun onTextMessage(websocket: WebSocket, text: String) {
      if (active) onFrame(text.toByteArray())
    }

    override fun onBinaryMessage(websocket: WebSocket, binary: ByteArray) {
      if (active) onFrame(binary)
    }

    override fun onDisconnected(
      websocket: WebSocket,
      serverCloseFrame: WebSocketFrame?,
      clientCloseFrame: WebSocketFrame?,
      closedByServer: Boolean
    ) {
      synchronized(mLock) {
        if (!active) return
        active = false
        if (websocket === mSocket) {
          mSocket = null
          stopTimers()
        }
      }
      val frame = if (closedByServer) serverCloseFrame else clientCloseFrame
      onDisconnect(frame?.closeCode ?: WebSocketCloseCode.ABNORMAL, frame?.closeReason ?: "", closedByServer)
    }
  }
}
