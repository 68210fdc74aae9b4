/*
 * Bridges push notifications to React Native. It keeps a static handle to the React context so
 * that both messaging services can emit events, and at start-up it enables one of those services
 * depending on whether Google or Huawei services are present. It also turns the intents of tapped
 * notifications into onPushNotification events. initialize must run before emit can reach
 * JavaScript, and events sent earlier are dropped. The module registers itself as an activity
 * listener so that onNewIntent receives those intents.
 */
package com.dalroren.react_native_ibit_push_notifications

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import com.dalroren.android_utils.messages.MobileServicesApplication
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.huawei.hms.push.HmsMessaging
import com.yandex.metrica.push.YandexMetricaPush

class RNIbitPushNotificationsModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext),
  ActivityEventListener {

  companion object {

    const val FCM_KEY_PAYLOAD = "payload"
    const val FCM_KEY_DATA_MESSAGE = "data_message"
    const val TYPE_FCM = "fcm"
    const val TYPE_YANDEX = "yandex"
    const val NEW_NOTIFICATION_EVENT = "onPushNotificationReceived"
    const val PUSH_NOTIFICATION_EVENT = "onPushNotification"

    const val NEW_TOKEN_EVENT = "onNewToken"
    const val TOKEN_TYPE_FCM = "fcm"
    const val TOKEN_TYPE_HMS = "hms"

    /**
     * Shared with the service classes and null until initialize runs.
     */
    var sContext: ReactApplicationContext? = null

    /**
     * Looks up the device event emitter through sContext; when sContext is null no event is sent
     * and no error is raised.
     */
    fun emit(name: String, args: WritableMap?) {
      val jsModule: DeviceEventManagerModule.RCTDeviceEventEmitter? = sContext?.getJSModule(
        DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
      )
      jsModule?.emit(name, args)
    }

  }

  init {
    reactContext.addActivityEventListener(this)
  }

  override fun initialize() {
    super.initialize()

    sContext = reactContext

    val context: Context = reactContext.applicationContext
    // Without the MobileServicesApplication probes, only Metrica push is initialised and both
    // service components keep their manifest state.
    if (context !is MobileServicesApplication) {
      YandexMetricaPush.init(context)
      return
    }

    // Google wins when both are present, and only the enabled service receives tokens and
    // messages; with neither available, both services are switched off.
    if (context.isGooglePlayServicesAvailable()) {
      disableService(context, this, HuaweiPushNotificationsService::class.java)
      enableService(context, this, RNIbitPushNotificationsFCMService::class.java)

      YandexMetricaPush.init(context)
    } else if (context.isHuaweiServicesAvailable()) {
      enableService(context, this, HuaweiPushNotificationsService::class.java)
      disableService(context, this, RNIbitPushNotificationsFCMService::class.java)
      HmsMessaging.getInstance(reactContext).turnOnPush()
    } else {
      disableService(context, this, HuaweiPushNotificationsService::class.java)
      disableService(context, this, RNIbitPushNotificationsFCMService::class.java)
    }
  }

  override fun onNewIntent(intent: Intent) {
    val extras = intent.extras

    val type: String?
    var data: String? = null

    // Metrica notifications open with this action and carry their payload under .extra.payload;
    // any other intent counts as FCM only if it holds payload or data_message.
    if (intent.action == "com.yandex.metrica.push.action.OPEN") {
      type = TYPE_YANDEX
      if (extras?.isEmpty == false && extras.containsKey(".extra.payload")) {
        data = extras.getString(".extra.payload")
      }
    } else if (extras?.isEmpty == false
      && (extras.containsKey(FCM_KEY_PAYLOAD) || extras.containsKey(FCM_KEY_DATA_MESSAGE))
    ) {
      type = TYPE_FCM
      var extraData = extras.getString(FCM_KEY_PAYLOAD)
      // payload is preferred and data_message is the fallback when payload is missing or empty,
      // e.g. payload "" with data_message "x" gives data "x".
      if (extraData.isNullOrEmpty()) {
        extraData = extras.getString(FCM_KEY_DATA_MESSAGE)
      }
      data = extraData
    } else {
      type = null
    }

    // Nothing is emitted when no data was found, including a recognised type whose payload is
    // empty.
    if (!data.isNullOrEmpty()) {
      val map = Arguments.createMap()
      map.putString("data", data)
      map.putString("type", type)
      emit(PUSH_NOTIFICATION_EVENT, map)
    }
  }

  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
  }

  override fun getName(): String {
    return "RNIbitPushNotifications"
  }

  /**
   * The package manager persists component state, and DONT_KILL_APP keeps the running process
   * alive after the change.
   */
  private fun disableService(context: Context, module: RNIbitPushNotificationsModule, service: Class<*>) {
    val componentName = ComponentName(module.reactContext, service)
    context.packageManager.setComponentEnabledSetting(
      componentName,
      PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
      PackageManager.DONT_KILL_APP
    )
  }

  private fun enableService(context: Context, module: RNIbitPushNotificationsModule, service: Class<*>) {
    val componentName = ComponentName(module.reactContext, service)
    context.packageManager.setComponentEnabledSetting(
      componentName,
      PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
      PackageManager.DONT_KILL_APP
    )
  }

}
