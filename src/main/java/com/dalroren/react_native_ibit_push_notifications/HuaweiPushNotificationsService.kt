/*
 * Forwards each new push token issued by Huawei Mobile Services to JavaScript as an onNewToken
 * event carrying type "hms" and the token, through the module's shared emitter.
 */
package com.dalroren.react_native_ibit_push_notifications

import com.facebook.react.bridge.Arguments
import com.huawei.hms.push.HmsMessageService

class HuaweiPushNotificationsService : HmsMessageService() {

  override fun onNewToken(token: String?) {
    super.onNewToken(token)

    val map = Arguments.createMap()
    map.putString("type", RNIbitPushNotificationsModule.TOKEN_TYPE_HMS)
    map.putString("token", token)
    RNIbitPushNotificationsModule.emit(RNIbitPushNotificationsModule.NEW_TOKEN_EVENT, map)
  }

}
