/*
 * Forwards each new HMS push token to JavaScript as a map with type hms and the token, which may
 * be null, through the push module's static sendNewToken.
 */
package com.pritelix

import com.facebook.react.bridge.Arguments
import com.huawei.hms.push.HmsMessageService

class HuaweiPushNotificationsService : HmsMessageService() {
  override fun onNewToken(pushToken: String?) {
    super.onNewToken(pushToken)

    // Forward the new token
    val map = Arguments.createMap()
    map.putString("type", PriteLixModule.TOKEN_TYPE_HMS)
    map.putString("token", pushToken)
    PriteLixModule.sendNewToken(map)
  }
}
