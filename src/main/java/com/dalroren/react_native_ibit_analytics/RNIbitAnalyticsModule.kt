/*
 * Bridges an analytics manager to JavaScript. Each getter passes the manager a callback that
 * resolves the Promise with the result it receives, and each sender converts an optional
 * ReadableMap into a HashMap before forwarding it. All methods share a single manager built from
 * the React context when the module is created. Firebase events are routed to Play Services or
 * Huawei, depending on which is available at call time.
 */
package com.dalroren.react_native_ibit_analytics

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.dalroren.ibit_analytics.IbitAnalyticsManager
import com.dalroren.ibit_analytics.Utils

class RNIbitAnalyticsModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {
    /**
     * Created once per module instance and shared by every bridge method below.
     */
    private val mAnalyticsManager = IbitAnalyticsManager(reactContext)

    companion object {
        // Passed as the group name for every error sent through reportErrorAppmetrica, so all
        // errors from the JS side land in one group.
        const val ERROR_GROUP_APPMETRICA = "Typescript";
    }

  /**
   * React Native exposes this module to JS under this name.
   */
  override fun getName(): String {
    return "RNIbitAnalytics"
  }

    @ReactMethod
    fun getAdvertisingId(cb: Promise) {
        // Like the other getters, it only calls resolve and never reject, so JS receives whatever
        // value the manager hands to the callback.
        mAnalyticsManager.getAdvertisingId { cb.resolve(it) }
    }

    @ReactMethod
    fun getAppmetricaAppId(cb: Promise) {
        mAnalyticsManager.getAppmetricaId { cb.resolve(it) }
    }

    @ReactMethod
    fun getAppmetricaDeviceId(cb: Promise) {
        mAnalyticsManager.getAppmetricaDeviceId { cb.resolve(it) }
    }

    @ReactMethod
    fun getAppsflyerId(cb: Promise) {
        mAnalyticsManager.getAppsflyerId { cb.resolve(it) }
    }

    @ReactMethod
    fun getDeferredAppLinkData(cb: Promise) {
        mAnalyticsManager.getDeferredAppLinkData {
            // Turns the link data into a JS object with promo and targetUri string keys.
            val map = Arguments.createMap()
            map.putString("promo", it.promo)
            map.putString("targetUri", it.targetUri)
            cb.resolve(map)
        }
    }

    @ReactMethod
    fun getFCMInstanceId(cb: Promise) {
        mAnalyticsManager.getFCMInstanceId { cb.resolve(it) }
    }

    @ReactMethod
    fun getFCMToken(cb: Promise) {
        mAnalyticsManager.getFCMToken { cb.resolve(it) }
    }

    @ReactMethod
    fun getFirebaseAnalyticsAppInstanceId(cb: Promise) {
        mAnalyticsManager.getAppInstanceId { cb.resolve(it) }
    }

    @ReactMethod
    fun getGoogleInstallReferrerData(cb: Promise) {
        mAnalyticsManager.getGoogleInstallReferrerData {
            // Missing referrer data resolves to null rather than an empty object, so JS callers
            // must check for null.
            if (it == null) {
                cb.resolve(null)
            } else {
                val map = Arguments.createMap()
                // The bridge map has no long type, so times go across as doubles. A missing time
                // becomes 0.0, which means 0 in JS stands for an absent value.
                map.putDouble("appInstallTime", it.appInstallTime?.toDouble() ?: 0.0)
                map.putDouble("referrerClickTime", it.referrerClickTime?.toDouble() ?: 0.0)
                // A missing flag is sent as false.
                map.putBoolean("instantExperienceLaunched", it.instantExperienceLaunched ?: false)
                map.putString("referrerUrl", it.referrerUrl)
                cb.resolve(map)
            }
        }
    }

    @ReactMethod
    fun getHMSToken(cb: Promise) {
        mAnalyticsManager.getHMSToken { cb.resolve(it) }
    }

    @ReactMethod
    fun logFacebookPurchase(amount: String, currencyName: String) {
        mAnalyticsManager.logFacebookPurchase(amount, currencyName)
    }

    @ReactMethod
    fun reportErrorAppmetrica(text: String) {
        mAnalyticsManager.sendErrorToAppmetrica(ERROR_GROUP_APPMETRICA, text)
    }

    @ReactMethod
    fun sendEvent(name: String, params: ReadableMap?) {
        // Null params are forwarded as null. Otherwise the ReadableMap is converted to a HashMap,
        // the same as in the other senders.
        mAnalyticsManager.sendEvent(name, params?.toHashMap())
    }

    @ReactMethod
    fun sendEventToAppmetrica(name: String, params: ReadableMap?) {
        mAnalyticsManager.sendEventToAppmetrica(name, params?.toHashMap())
    }

    @ReactMethod
    fun sendEventToAppsflyer(name: String, params: ReadableMap?) {
        mAnalyticsManager.sendEventToAppsflyer(name, params?.toHashMap())
    }

    @ReactMethod
    fun sendEventToFacebook(name: String, params: ReadableMap?) {
        mAnalyticsManager.sendEventToFacebook(name, params?.toHashMap())
    }

    @ReactMethod
    fun sendEventToFirebase(name: String, params: ReadableMap?) {
        // Play Services wins when both are present. Huawei is used only without it, and when
        // neither is available the event is silently dropped.
        if (Utils.isPlayServicesAvailable(reactApplicationContext)) {
            mAnalyticsManager.sendEventToFirebase(
                name.replace(".", "__"),
                params?.toHashMap()
            )
        } else if (Utils.isHuaweiServicesAvailable(reactApplicationContext)) {
            mAnalyticsManager.sendEventToHuawei(
                name.replace(".", "__"),
                params?.toHashMap()
            )
        }
    }
}
