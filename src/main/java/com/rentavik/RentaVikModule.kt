/*
 * Connects a JavaScript analytics API to one RentaVikManager per module. Each promise-based
 * call passes a callback to the manager, and that callback resolves the promise either with the
 * raw value or with a map built through Arguments. Conversion data and deep-link updates travel
 * the other way: the init block installs callbacks on the shared dataContainer, and these emit
 * events through the companion's moduleInstance. moduleInstance is set only in initialize and
 * cleared in invalidate, so events raised outside that window are dropped by the null-safe calls.
 * The getters and reset methods read and null the same dataContainer fields that the callbacks
 * report.
 */
package com.rentavik

import android.os.Bundle
import com.dalroren.ibit_analytics.IbitAnalyticsManager as RentaVikManager
import com.dalroren.ibit_analytics.Utils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = RentaVikModule.NAME)
class RentaVikModule(private val reactContext: ReactApplicationContext) : NativeRentaVikSpec(reactContext) {

    /**
     * Each module owns its manager, and every call below goes through it, while dataContainer is
     * reached through the class and shared by all instances.
     */
    private val mAnalyticsManager: RentaVikManager = RentaVikManager(reactContext)

    /**
     * The callbacks hold no module reference. They read the current field from dataContainer when
     * invoked and hand it to the companion, which forwards it to whichever module is registered at
     * that moment.
     */
    init {
        RentaVikManager.dataContainer.onConversionDataSuccessCallback = {
            val map = Arguments.createMap()
            map.putString("data", RentaVikManager.dataContainer.appsflyerConversionData)

            emitConversionData(map)
        }
        RentaVikManager.dataContainer.onDeeplinking = {
            val map = Arguments.createMap()
            map.putString("data", RentaVikManager.dataContainer.appsflyerDeeplink)

            emitDeeplink(map)
        }
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        const val NAME: String = "RentaVik"
        const val ERROR_GROUP_APPMETRICA: String = "Typescript"

        /**
         * Volatile so that the write in initialize or invalidate is visible to any thread that
         * later reads it in the emit functions.
         */
        @Volatile
        private var moduleInstance: RentaVikModule? = null

        /**
         * Does nothing while no module is registered, but the value remains in dataContainer and
         * can still be fetched with getAppsflyerConversionData.
         */
        fun emitConversionData(params: WritableMap) {
            moduleInstance?.emitOnAppsflyerConversionData(params)
        }

        fun emitDeeplink(params: WritableMap) {
            moduleInstance?.emitOnAppsflyerDeeplink(params)
        }
    }

    override fun initialize() {
        super.initialize()
        moduleInstance = this
    }

    /**
     * The identity check stops an older module torn down after a newer one initialized from
     * clearing the newer registration.
     */
    override fun invalidate() {
        if (moduleInstance === this) {
            moduleInstance = null
        }
        super.invalidate()
    }

    override fun addListener(eventType: String?) {
    }

    override fun removeListeners(count: Double) {
    }

    /**
     * These resolve null at once without calling the manager, so JavaScript callers always receive
     * null from them.
     */
    override fun askForTracking(promise: Promise) {
        promise.resolve(null)
    }

    override fun getAPNSToken(promise: Promise) {
        promise.resolve(null)
    }

    override fun getAdvertisingId(promise: Promise) {
        mAnalyticsManager.getAdvertisingId { promise.resolve(it) }
    }

    override fun getAggregateConversionInfo(promise: Promise) {
        promise.resolve(null)
    }

    override fun getAppmetricaAppId(promise: Promise) {
        mAnalyticsManager.getAppmetricaId {
            promise.resolve(it)
        }
    }

    override fun getAppmetricaDeviceId(promise: Promise) {
        mAnalyticsManager.getAppmetricaDeviceId { promise.resolve(it) }
    }

    override fun getAppsflyerConversionData(promise: Promise) {
        promise.resolve(RentaVikManager.dataContainer.appsflyerConversionData)
    }

    override fun getAppsflyerDeeplink(promise: Promise) {
        promise.resolve(RentaVikManager.dataContainer.appsflyerDeeplink)
    }

    override fun getAppsflyerId(promise: Promise) {
        mAnalyticsManager.getAppsflyerId { promise.resolve(it) }
    }

    /**
     * When data.length() is 0 the promise still resolves, with an empty map that has no data key;
     * otherwise the whole of data is sent as its string form under data.
     */
    override fun getFBDeferredAppLinkData(promise: Promise) {
        mAnalyticsManager.getFBDeferredAppLinkData { data ->
            val map = Arguments.createMap()
            if (data.length() != 0) {
                map.putString("data", data.toString())
            }
            promise.resolve(map)
        }
    }

    override fun getFCMToken(promise: Promise) {
        mAnalyticsManager.getFCMToken { promise.resolve(it) }
    }

    override fun getFirebaseAnalyticsAppInstanceId(promise: Promise) {
        mAnalyticsManager.getAppInstanceId { promise.resolve(it) }
    }

    override fun getFirebaseInstallationId(promise: Promise) {
        mAnalyticsManager.getFCMInstanceId { promise.resolve(it) }
    }

    override fun getFirebaseSessionId(promise: Promise) {
        mAnalyticsManager.getFirebaseSessionId { promise.resolve(it?.toDouble()) }
    }

    override fun getGoogleDeferredDeeplink(promise: Promise) {
        mAnalyticsManager.getGoogleDeferredDeeplink { data ->
            if (data == null) {
                promise.resolve(null)
            } else {
                val map = Arguments.createMap()
                map.putString("deeplink", data.deeplink)
                // A null ts is written as 0.0, so the ts key is always present as a number
                // whenever the map is sent.
                map.putDouble("ts", data.ts?.toDouble() ?: 0.0)

                promise.resolve(map)
            }
        }
    }

    override fun getGoogleInstallReferrerData(promise: Promise) {
        mAnalyticsManager.getGoogleInstallReferrerData { data ->
            if (data == null) {
                promise.resolve(null)
            } else {
                val map = Arguments.createMap()
                // The same rule applies here: null times become 0.0 and a null instant flag
                // becomes false, while referrerUrl is passed as it is.
                map.putDouble("appInstallTime", data.appInstallTime?.toDouble() ?: 0.0)
                map.putDouble("referrerClickTime", data.referrerClickTime?.toDouble() ?: 0.0)
                map.putBoolean("instantExperienceLaunched", data.instantExperienceLaunched ?: false)
                map.putString("referrerUrl", data.referrerUrl)
                promise.resolve(map)
            }
        }
    }

    override fun getHMSToken(promise: Promise) {
        mAnalyticsManager.getHMSToken { promise.resolve(it) }
    }

    /**
     * Synchronous, unlike the other getters: the string is returned directly rather than through a
     * promise.
     */
    override fun getInstallerPackageName(): String {
        return RentaVikManager.getInstallerPackageName(reactContext)
    }

    override fun isTrackingAskAllowed(promise: Promise) {
        promise.resolve(null)
    }

    override fun logFacebookPurchase(amount: String, currency: String) {
        mAnalyticsManager.logFacebookPurchase(amount, currency)
    }

    override fun logFirebasePurchase(amount: Double, currency: String) {
        mAnalyticsManager.logFirebasePurchase(amount, currency)
    }

    override fun reportErrorAppmetrica(message: String) {
        mAnalyticsManager.sendErrorToAppmetrica(ERROR_GROUP_APPMETRICA, message)
    }

    /**
     * Nulling the field makes the getter resolve null until something sets it again; the callbacks
     * installed in init stay in place.
     */
    override fun resetAppsflyerConversionData() {
        RentaVikManager.dataContainer.appsflyerConversionData = null
    }

    override fun resetAppsflyerDeeplink() {
        RentaVikManager.dataContainer.appsflyerDeeplink = null
    }

    override fun sendEvent(name: String, params: ReadableMap?) {
        mAnalyticsManager.sendEvent(name, params?.toHashMap())
    }

    override fun sendEventToAppmetrica(name: String, params: ReadableMap?) {
        mAnalyticsManager.sendEventToAppmetrica(name, params?.toHashMap())
    }

    override fun sendEventToAppsflyer(name: String, params: ReadableMap?) {
        mAnalyticsManager.sendEventToAppsflyer(name, params?.toHashMap())
    }

    override fun sendEventToFacebook(name: String, params: ReadableMap?) {
        mAnalyticsManager.sendEventToFacebook(name, params?.toHashMap())
    }

    /**
     * Play services are checked first, so a device with both sends only to sendEventToFirebase,
     * and a device with neither drops the event. Dots become double underscores, so "screen.open"
     * is sent as "screen__open".
     */
    override fun sendEventToFirebase(name: String, params: ReadableMap?) {
        if (Utils.isPlayServicesAvailable(reactApplicationContext)) {
            mAnalyticsManager.sendEventToFirebase(name.replace(".", "__"), params?.toHashMap())
        } else if (Utils.isHuaweiServicesAvailable(reactApplicationContext)) {
            mAnalyticsManager.sendEventToHuawei(name.replace(".", "__"), params?.toHashMap())
        }
    }

    override fun setAppsflyerOutOfStore(store: String) {
    }

    /**
     * Only String values are kept, so a map {"plan":"pro","count":3} yields a Bundle holding just
     * plan. Null params give an empty Bundle, which is still passed to the manager.
     */
    override fun setDefaultEventParameters(params: ReadableMap?) {
        val bundle = Bundle()
        params?.toHashMap()?.forEach {
            val value = it.value
            if (value is String) {
                bundle.putString(it.key, value)
            }
        }
        mAnalyticsManager.setDefaultEventParameters(bundle)
    }

    override fun setUserEmail(email: String?) {
    }

    override fun setUserId(userId: String?) {
        mAnalyticsManager.setUserId(userId)
    }

    /**
     * Filters to String values the same way, but unlike setDefaultEventParameters it skips the
     * manager call when nothing remains, for example for null params or a map holding only
     * numbers.
     */
    override fun setUserProperties(params: ReadableMap?) {
        val props = HashMap<String, String>()
        params?.toHashMap()?.forEach {
            val value = it.value
            if (value is String) {
                props[it.key] = value
            }
        }
        if (props.keys.size > 0) {
            mAnalyticsManager.setUserProperties(props)
        }
    }
}
