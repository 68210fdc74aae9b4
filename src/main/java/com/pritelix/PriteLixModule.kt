/*
 * Routes push notification events from the native side to JavaScript and decides at startup which
 * push service components run. On initialize the module stores itself in a static slot and enables
 * or disables the Huawei and Firebase service components, depending on which mobile services the
 * application reports. Services running outside React call the static sendNewToken and
 * sendPushNotification, which reach JavaScript only while a module is registered. Notification
 * taps arrive as intents: the launch intent once, through checkForInitialPushNotification, and
 * later ones through onNewIntent; handleIntent parses both.
 */
package com.pritelix

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.dalroren.android_utils.messages.MobileServicesApplication
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.huawei.hms.push.HmsMessaging
import com.yandex.metrica.push.YandexMetricaPush

@ReactModule(name = PriteLixModule.NAME)
class PriteLixModule(
    private val reactContext: ReactApplicationContext
) : NativePriteLixSpec(reactContext), ActivityEventListener {

  init {
    reactContext.addActivityEventListener(this)
  }

  companion object {
    const val NAME = "PriteLix"
    const val FCM_KEY_PAYLOAD = "payload"
    const val FCM_KEY_DATA_MESSAGE = "data_message"
    const val TOKEN_TYPE_HMS = "hms"
    const val TOKEN_TYPE_FCM = "fcm"
    const val TYPE_FCM = "fcm"
    const val TYPE_YANDEX = "yandex"

    /**
     * Set by initialize and cleared by invalidate, then read by the static send functions from
     * service code, hence volatile. While it is null, those functions drop their events silently.
     */
    @Volatile
    private var moduleInstance: PriteLixModule? = null
    /**
     * Kept in the companion, so once the launch intent has been checked it stays checked for the
     * whole process, even when a new module instance is created.
     */
    private var initialPushChecked = false

    fun sendNewToken(map: WritableMap) {
      moduleInstance?.emitOnNewToken(map)
    }

    fun sendPushNotification(isInitialPush: Boolean, data: WritableMap) {
      if (isInitialPush) {
        moduleInstance?.emitOnInitialPushNotification(data)
      } else {
        moduleInstance?.emitOnRuntimePushNotification(data)
      }
    }

    /**
     * The module argument only supplies the context used to build the component name.
     * DONT_KILL_APP keeps the running process alive while the component state changes.
     */
    private fun disableService(context: Context, module: PriteLixModule, service: Class<*>) {
      context.packageManager.setComponentEnabledSetting(
        ComponentName(module.reactContext, service),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP
      )
    }

    private fun enableService(context: Context, module: PriteLixModule, service: Class<*>) {
      context.packageManager.setComponentEnabledSetting(
        ComponentName(module.reactContext, service),
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
      )
    }
  }

  override fun getName(): String = NAME

  override fun initialize() {
    super.initialize()
    moduleInstance = this
    val applicationContext = reactContext.applicationContext

    if (applicationContext is MobileServicesApplication) {
      // Each branch leaves at most one service component enabled. Firebase runs when
      // isGooglePlayServicesAvailable is true, Huawei runs when only isHuaweiServicesAvailable is
      // true, and neither runs when both are false; Yandex push starts only in the first branch or
      // for other application types.
      if (applicationContext.isGooglePlayServicesAvailable()) {
        disableService(applicationContext, this, HuaweiPushNotificationsService::class.java)
        enableService(applicationContext, this, RNEOPushNotificationsFCMService::class.java)
        YandexMetricaPush.init(applicationContext)
      } else if (applicationContext.isHuaweiServicesAvailable()) {
        enableService(applicationContext, this, HuaweiPushNotificationsService::class.java)
        disableService(applicationContext, this, RNEOPushNotificationsFCMService::class.java)
        HmsMessaging.getInstance(reactContext).turnOnPush()
      } else {
        disableService(applicationContext, this, HuaweiPushNotificationsService::class.java)
        disableService(applicationContext, this, RNEOPushNotificationsFCMService::class.java)
      }
    } else {
      YandexMetricaPush.init(applicationContext)
    }
  }

  override fun invalidate() {
    // The slot is cleared only while it still points to this instance, so a newer module that
    // registered earlier keeps receiving events.
    if (moduleInstance == this) {
      moduleInstance = null
    }

    super.invalidate()
  }

  override fun addListener(eventType: String?) {

  }

  override fun removeListeners(count: Double) {

  }

  override fun checkForInitialPushNotification() {
    if (initialPushChecked) return

    // The launch intent is only checked once
    val intent = currentActivity?.intent
    if (intent != null) {
      handleIntent(intent, true)
    }

    // This flag is set even when no activity was attached, so a later call never looks at the
    // launch intent again.
    initialPushChecked = true
  }

  override fun onNewIntent(intent: Intent) {
    handleIntent(intent, false)
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {

  }

  /**
   * Yandex open intents take their data from the .extra.payload extra. Other intents count as FCM
   * when they carry payload or data_message; payload wins unless it is missing or empty. For
   * example, payload "" together with a JSON data_message yields type fcm with the data_message
   * text. An intent that ends with null or empty data, such as one whose only extra is an empty
   * data_message, emits nothing.
   */
  private fun handleIntent(intent: Intent, isInitialPush: Boolean) {
    val extras: Bundle? = intent.extras
    var data: String? = null
    var type: String? = null

    if (intent.action == "com.yandex.metrica.push.action.OPEN") {
      type = TYPE_YANDEX
      if (extras != null && !extras.isEmpty) {
        if (extras.containsKey(".extra.payload")) {
          data = extras.getString(".extra.payload")
        }
      }
    } else if (extras != null && !extras.isEmpty) {
      if (extras.containsKey(FCM_KEY_PAYLOAD) || extras.containsKey(FCM_KEY_DATA_MESSAGE)) {
        type = TYPE_FCM
        data = extras.getString(FCM_KEY_PAYLOAD)
        if (data == null || data.isEmpty()) {
          data = extras.getString(FCM_KEY_DATA_MESSAGE)
        }
      }
    }

    val isValidPushNotification = !data.isNullOrEmpty()

    if (isValidPushNotification) {
      val map = Arguments.createMap()
      map.putString("data", data)
      map.putString("type", type)
      sendPushNotification(isInitialPush, map)
    }
  }
}
