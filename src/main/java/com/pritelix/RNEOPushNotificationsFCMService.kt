/*
 * Receives Firebase messages and tokens and passes them to JavaScript through the push module's
 * static senders. A message whose payload entry is present is sent as a runtime push of type fcm.
 * Every message, with or without that entry, is then handed to AppMetrica's
 * MetricaMessagingService.
 */
package com.pritelix

import com.facebook.react.bridge.Arguments
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.yandex.metrica.push.firebase.MetricaMessagingService
import org.json.JSONObject

open class RNEOPushNotificationsFCMService : FirebaseMessagingService() {

  override fun onMessageReceived(message: RemoteMessage) {
    if (message.data["payload"] != null) {
      // The payload is parsed and re-serialized, so JavaScript receives the JSON text as
      // JSONObject prints it rather than the raw string.
      val jsonObject = JSONObject(message.data["payload"].toString())

      // Respond push notification
      try {
        val map = Arguments.createMap()
        map.putString("data", jsonObject.toString())
        map.putString("type", PriteLixModule.TYPE_FCM)
        PriteLixModule.sendPushNotification(false, map)
      } catch (e: Throwable) {}
    }

    // Let AppMetrica handle the push
    MetricaMessagingService().processPush(this, message)
  }

  override fun onNewToken(token: String) {
    super.onNewToken(token)

    // Forward the new token
    val map = Arguments.createMap()
    map.putString("type", PriteLixModule.TYPE_FCM)
    map.putString("token", token)

    // Errors from emitting the token are swallowed, so they do not propagate out of onNewToken.
    try {
      PriteLixModule.sendNewToken(map)
    } catch (e: Throwable) {}
  }
}
