/*
 * Handles Firebase Cloud Messaging. Each incoming message first sends a payload-free event to
 * JavaScript and is then handed to Yandex Metrica push processing, while refreshed tokens are
 * emitted with type "fcm".
 */
package com.dalroren.react_native_ibit_push_notifications

import com.facebook.react.bridge.Arguments
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.yandex.metrica.push.firebase.MetricaMessagingService

open class RNIbitPushNotificationsFCMService : FirebaseMessagingService() {

  override fun onMessageReceived(message: RemoteMessage) {
    // Any failure while emitting is swallowed, so the message still reaches the Metrica processing
    // below.
    try {
      RNIbitPushNotificationsModule.emit(RNIbitPushNotificationsModule.NEW_NOTIFICATION_EVENT, null)
    } catch (ignored: Throwable) {
    }

    MetricaMessagingService().processPush(this, message)
  }

  override fun onNewToken(token: String) {
    super.onNewToken(token)

    val map = Arguments.createMap()
    map.putString("type", RNIbitPushNotificationsModule.TYPE_FCM)
    map.putString("token", token)
    try {
      RNIbitPushNotificationsModule.emit(RNIbitPushNotificationsModule.NEW_TOKEN_EVENT, map)
    } catch (ignored: Throwable) {}
  }

}
