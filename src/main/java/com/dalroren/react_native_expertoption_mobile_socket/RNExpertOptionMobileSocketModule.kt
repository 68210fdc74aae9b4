/*
 * Bridges JavaScript to a WebSocketManager and runs all socket work and request bookkeeping on one
 * private HandlerThread. JS calls setWsParams to create the manager and connect, then calls send;
 * each send returns an "ns" number that keys a pending Promise. Senders on the app message bus get
 * their callbacks keyed the same way. Each incoming frame is matched by its "ns" to resolve a
 * promise or call a callback, then routed either to the message bus or to JS as an onData event.
 * Connect, disconnect and slow-connection changes reach JS as device events, and disconnect
 * rejects every pending request.
 */
package com.dalroren.react_native_expertoption_mobile_socket

import android.os.Handler
import android.os.HandlerThread
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.dalroren.android_utils.messages.MessageListener
import com.dalroren.android_utils.messages.MessagesApplication
import com.dalroren.expertoption_mobile_socket.IConnectionParams
import com.dalroren.expertoption_mobile_socket.WebSocketManager
import com.dalroren.react_native_expertoption_mobile_socket.utils.JsonUtils
import com.dalroren.react_native_expertoption_mobile_socket.utils.PhoneUtils
import androidx.collection.LongSparseArray
import java.util.concurrent.atomic.AtomicReference
import kotlin.random.Random
import org.json.JSONObject

class RNExpertOptionMobileSocketModule(internal val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    /**
     * Action broadcast on the app message bus for incoming "expertOption" and "point" frames.
     */
    private const val MESSAGE_ACTION_WS_MSG_RECEIVE = "com.dalroren.MESSAGE_ACTION_WS_MSG_RECEIVE"
    /**
     * Action this module subscribes to; the message bus uses it to push outgoing frames through
     * the socket.
     */
    private const val MESSAGE_ACTION_WS_MSG_SEND = "com.dalroren.MESSAGE_ACTION_WS_MSG_SEND"
    private const val RECEIVE_EVENT_NAME = "onData"
    private const val ON_CONNECT_EVENT_NAME = "onConnect"
    private const val ON_DISCONNECT_EVENT_NAME = "onDisconnect"
    private const val ON_SLOW_CONNECTION_EVENT_NAME = "onSlowConnection"
    private const val DISCONNECT_REASON_SOCKET_TIMEOUT = "SOCKET_TIMEOUT"
  }

  internal var mSocketManager: WebSocketManager? = null
  private var mMessagesListener: MessageListener? = null

  /**
   * Pending JS requests keyed by the ns that WebSocketManager.send returned. The reference is
   * never replaced, and every read and write of the array happens inside runOnWsThread, so the
   * array is used from one thread only.
   */
  internal val mMessagesPromises = AtomicReference(LongSparseArray<Promise>())

  /**
   * Reply callbacks from message-bus senders, keyed the same way; entries are removed only when
   * disconnect clears the whole array.
   */
  internal val mMessagesCallbacks = AtomicReference(LongSparseArray<Function1<Any, Unit>>())

  private val mHandler: Handler

  init {
    // The random suffix gives each module instance's thread a name that very likely differs from
    // the others.
    val handlerThread = HandlerThread("RNWSModuleThread${Random.nextInt()}")
    handlerThread.start()

    mHandler = Handler(handlerThread.looper)
  }

  override fun getName() = "RNExpertOptionMobileSocket"

  /**
   * Posting every socket and map operation here runs them one at a time, in the order they were
   * posted.
   */
  internal fun runOnWsThread(r: Runnable) {
    mHandler.post(r)
  }

  /**
   * Blocking call that runs on the JS thread, not the handler thread; it returns false while no
   * manager exists.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun connected(): Boolean { return mSocketManager?.connected() ?: false }

  @ReactMethod
  fun disconnect(reason: String) {
    // Pending promises are rejected and callbacks cleared before the socket is closed, so replies
    // arriving during shutdown find no entry.
    runOnWsThread(Runnable { 
      mMessagesCallbacks.get().clear()
      val promises = mMessagesPromises.get()
      // Each pending promise is rejected with code "disconnect" and the caller's reason as its
      // message.
      for (i in 0 until promises.size()) promises.valueAt(i).reject("disconnect", reason)
      mMessagesPromises.get().clear()

      mSocketManager?.disconnect(reason)
      mSocketManager?.setTimeoutListener(null)
      mSocketManager = null
    })
  }

  override fun initialize() {
    super.initialize()

    mMessagesListener = object : MessageListener() {
      override fun onReceive(action: String, message: Any, cb: ((msg: Any) -> Unit)?) {
        runOnWsThread(Runnable { run {
          // A payload that is not a JSONObject is dropped, and its callback is never called.
          if (message !is JSONObject) return@Runnable

          when (action) {
            MESSAGE_ACTION_WS_MSG_SEND -> try {
              // A send request arriving before setWsParams has created the manager throws here; the
              // caller's callback gets an error message instead of a reply.
              val messageNS = mSocketManager!!.send(message.toString())
              // The callback is stored under the returned ns, so a later frame carrying that ns
              // calls it.
              cb?.let { mMessagesCallbacks.get().put(messageNS, it) }
            } catch (e: Exception) {
              cb?.invoke(JSONObject().put("action", "error").put("message", e.toString()))
            }
          }
        }})
      }
    }

    val application = reactContext.applicationContext
    // Without a MessagesApplication nothing subscribes, and bus sends never reach the socket.
    if (application is MessagesApplication) {
      val messagesManager = application.messagesManager
      messagesManager.subscribe(MESSAGE_ACTION_WS_MSG_SEND, mMessagesListener!!)
    }
  }

  override fun onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy()

    val application = reactContext.applicationContext
    if (application is MessagesApplication && mMessagesListener != null) {
      val messagesManager = application.messagesManager
      messagesManager.unsubscribe(MESSAGE_ACTION_WS_MSG_SEND, mMessagesListener!!)
      mMessagesListener = null
    }

    disconnect("destroy")
    // Quitting safely still runs the disconnect posted just above.
    mHandler.looper.quitSafely()
  }

  @ReactMethod
  fun send(data: ReadableMap, cb: Promise) {
    runOnWsThread(Runnable {
      try {
        val reqJson = JsonUtils.convertMapToJson(data)
        // Without a manager the !! throws, so the promise below is rejected instead of left
        // waiting.
        mMessagesPromises.get().put(mSocketManager!!.send(reqJson.toString()), cb)
      } catch (e: Exception) {
        e.printStackTrace()
        cb.reject(e)
      }
    })
  }

  @ReactMethod
  fun setWsParams(appVersion: String, wsURLs: ReadableArray, origin: String, slowConnectionTimeout: Int, disconnectTimeout: Int, userAgent: String) {
    runOnWsThread(Runnable {
      // The manager and its message listeners are created once; each call sets the timeout
      // listener for its own timeouts and reconnects with the new URLs, timeouts and headers.
      if (mSocketManager == null) {
        mSocketManager = WebSocketManager(
          reactContext,
          { data ->
            runOnWsThread(Runnable {
              val application = reactContext.applicationContext ?: return@Runnable
              // A frame that does not parse as JSON is dropped without notifying anyone.
              val message = try { JSONObject(String(data)) } catch (_: Throwable) { return@Runnable }
              // Long.MIN_VALUE marks a missing or non-numeric ns. For example, "ns":"abc" keeps
              // MIN_VALUE, so both lookups below miss unless a send returned that value.
              var messageNS: Long = Long.MIN_VALUE
              // optString gives "" when "ns" is absent and turns a numeric 42 into "42", so both
              // forms parse to 42.
              val messageNSStr = message.optString("ns")
              if (messageNSStr.isNotEmpty()) {
                try {
                  messageNS = messageNSStr.toLong()
                } catch (_: Exception) { /* NOP */ }
              }
              val messageAction = message.optString("action")
              // The promise is looked up here and kept, because the routing below checks whether a
              // request matched.
              val promise = mMessagesPromises.get().get(messageNS)
              if (promise != null) {
                try {
                  promise.resolve(JsonUtils.convertJsonToMap(message))
                } catch (_: Exception) { /* NOP */
                } finally {
                  // Removal sits in finally, so the entry is cleared even if converting or
                  // resolving throws.
                  mMessagesPromises.get().remove(messageNS)
                }
              }

              try {
                // A matching callback stays registered after it is called.
                mMessagesCallbacks.get().get(messageNS)?.let { it(message) }
              } catch (_: Exception) { /* NOP */ }

              // "expertOption" and "point" frames go to the bus even when they matched a request,
              // and they are never emitted to JS.
              when (messageAction) {
                "expertOption", "point" -> run {
                  (application as? MessagesApplication)?.messagesManager?.send(MESSAGE_ACTION_WS_MSG_RECEIVE, message)
                }

                else -> {
                  // Other frames reach JS as onData only when they resolved no promise and are not
                  // history replies. For example, a reply to send() is delivered only through its
                  // promise.
                  if (promise == null && messageAction != "tradeHistoryPoints" && messageAction != "assetHistory") {
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                      .emit(RECEIVE_EVENT_NAME, JsonUtils.convertJsonToMap(message))
                  }
                }
              }
            })
          },
          { connectedUrl ->
            val params = Arguments.createMap()
            // The onConnect payload carries the URL the manager reports as connected.
            params.putString("url", connectedUrl)
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
              .emit(ON_CONNECT_EVENT_NAME, params)
          },
          { code, reason, closedByServer ->
            val params = Arguments.createMap()
            // The onDisconnect payload carries the close code, the reason and whether the server
            // closed the socket.
            params.putInt("code", code)
            params.putString("reason", reason)
            params.putBoolean("closedByServer", closedByServer)
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
              .emit(ON_DISCONNECT_EVENT_NAME, params)
          },
        )
      }

      // The slow-connection timeout only notifies JS; any other timeout drops the connection
      mSocketManager?.setTimeoutListener { timeout, url ->
        if (timeout == slowConnectionTimeout) {
          val params = Arguments.createMap()
          params.putString("url", url)
          reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(
            ON_SLOW_CONNECTION_EVENT_NAME, params
          )
        } else {
          mSocketManager?.disconnect(DISCONNECT_REASON_SOCKET_TIMEOUT)
        }
      }

      // Both timeouts go to the manager, slow first, and the manager reports back whichever one
      // fires.
      val timeouts = arrayListOf(slowConnectionTimeout, disconnectTimeout)
      // A HashSet drops duplicate URLs and does not keep the order given from JS.
      val urls = hashSetOf<String>()
      wsURLs.toArrayList().forEach { urls.add(it.toString()) }
      val headers = hashMapOf(
        "origin" to origin,
        "User-Agent" to userAgent,
        "client-version" to appVersion,
        "device-model" to PhoneUtils.getDeviceName(reactContext.applicationContext)
      )
      // The manager exists here, because this runnable creates it above when it is missing.
      mSocketManager!!.connect(object : IConnectionParams {
        override val deviceName = PhoneUtils.getDeviceName(reactContext)
        override val appVersion = appVersion
        override val urls: HashSet<String> = urls
        override val timeouts: ArrayList<Int> = timeouts
        override val headers: HashMap<String, String> = headers
      })
    })
  }
}
