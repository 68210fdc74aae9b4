/*
 * Wraps several analytics and messaging SDKs (Firebase, Huawei, AppMetrica, Facebook, AppsFlyer
 * and the Google install referrer) behind one class built from a Context. The identifier and token
 * getters report through callbacks and pass null when a service is unavailable or a request fails.
 * Some of these callbacks run on a worker thread rather than the caller's. sendEvent sends one
 * event to several SDKs and picks Firebase or Huawei from the application object's availability
 * checks, while hashMapToBundle converts the parameter map for the SDKs that take a Bundle. The
 * companion's DataContainer is state shared by every instance.
 */
package com.dalroren.ibit_analytics

import android.content.Context
import android.os.Build
import android.os.Bundle

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.appsflyer.AppsFlyerLib
import com.facebook.applinks.AppLinkData
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.common.ApiException
import com.dalroren.android_utils.messages.MobileServicesApplication
import com.yandex.metrica.AppMetricaDeviceIDListener
import com.yandex.metrica.YandexMetrica

import org.json.JSONObject

import java.math.BigDecimal
import java.util.Currency

class IbitAnalyticsManager(private var context: Context) {
	companion object {
		/** AppsFlyer's conversion data and deep link as AnalyticsProvider's listener last got them. */
		val dataContainer = DataContainer()

		/** The store that installed the app; empty when unknown (e.g. installed by adb). */
		fun getInstallerPackageName(context: Context): String =
			(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
			else context.packageManager.getInstallerPackageName(context.packageName)) ?: ""
	}

	/**
	 * The fields are mutable and the single instance lives in the companion, so every manager and
	 * any code reading IbitAnalyticsManager.dataContainer sees the same values.
	 */
	class DataContainer {
		var appsflyerConversionData: String? = null
		var appsflyerDeeplink: String? = null
		var onConversionDataSuccessCallback: (() -> Unit)? = null
		var onDeeplinking: (() -> Unit)? = null
	}

	/**
	 * Converts an event parameter map into a Bundle for Firebase, Huawei and Facebook, and null
	 * yields an empty Bundle. Entries with an empty key are dropped, and values of any type other
	 * than String, Int, Double, Float or Boolean are skipped, so {"level": 3, "ts": 5L} becomes a
	 * Bundle holding only level.
	 */
	private fun hashMapToBundle(params: HashMap<String, Any>?): Bundle {
		val bundle = Bundle()
		if (params != null) {
			val entries = params.iterator()
			while (entries.hasNext()) {
				val entry = entries.next()
				val key = entry.key
				if (key.isEmpty()) continue
				val value = entry.value
				when (value) {
					is String -> bundle.putString(key, value.toString())
					is Int -> bundle.putInt(key, value)
					is Double -> bundle.putDouble(key, value)
					is Float -> bundle.putFloat(key, value)
					is Boolean -> bundle.putBoolean(key, value)
				}
			}
		}
		return bundle
	}

	// Facebook
	private val mFacebookLogger: AppEventsLogger = AppEventsLogger.newLogger(context)

	/**
	 * amount is parsed as a decimal string such as "9.99", and currencyName must be an ISO 4217
	 * code such as "USD". A malformed amount or an unknown code throws, which is swallowed here,
	 * so the purchase is not logged.
	 */
	fun logFacebookPurchase(amount: String, currencyName: String) {
		try {
			mFacebookLogger.logPurchase(BigDecimal(amount), Currency.getInstance(currencyName))
		} catch (ignored: Throwable) {
		}
	}

	/**
	 * The advertising ID lookup blocks and may not run on the main thread, so it runs on a fresh
	 * thread and cb is invoked on that worker thread.
	 */
	fun getAdvertisingId(cb: (idOrNull: String?) -> Unit) {
		val rnAdvertisingId = RNAdvertisingIdRunnable(context, cb)
		Thread(rnAdvertisingId).start()
	}

	/**
	 * Without Play Services cb gets null at once. Otherwise the Firebase task answers later, and
	 * cb gets null if the task fails or if getInstance throws synchronously.
	 */
	fun getAppInstanceId(cb: (id: String?) -> Unit) {
		if (!Utils.isPlayServicesAvailable(context)) {
			cb(null)
			return
		}
		try {
			val firebaseInstance = FirebaseAnalytics.getInstance(context)
			firebaseInstance!!.appInstanceId
				.addOnSuccessListener(object : OnSuccessListener<String> {
					override fun onSuccess(result: String?) {
						cb(result)
					}
				})
				.addOnFailureListener { cb(null) }
		} catch (e: Exception) {
			e.printStackTrace()
			cb(null)
		}
	}

	fun getAppsflyerId(cb: (id: String?) -> Unit) {
		try {
			// The UID is read synchronously, so cb runs before this method returns, and it gets
			// null if AppsFlyer throws.
			cb(AppsFlyerLib.getInstance().getAppsFlyerUID(context))
		} catch(e: Exception) {
			cb(null)
		}
	}

	fun getAppmetricaId(cb: (id: String?) -> Unit) {
		// Answers synchronously with whatever AnalyticsProvider.sAppmetricaAppId holds at the
		// moment of the call.
		cb(AnalyticsProvider.sAppmetricaAppId)
	}

	fun getAppmetricaDeviceId(cb: (id: String?) -> Unit) {
		YandexMetrica.requestAppMetricaDeviceID(object : AppMetricaDeviceIDListener {
			override fun onLoaded(deviceID: String?) {
				cb(deviceID)
			}

			// Every failure reason is collapsed into null, so callers cannot tell the reasons
			// apart.
			override fun onError(reason: AppMetricaDeviceIDListener.Reason) {
				cb(null)
			}
		})
	}

	/**
	 * Always delivers an object: when there is no deferred link, targetUri is null and promo is
	 * the empty string.
	 */
	fun getDeferredAppLinkData(cb: (data: DeferredAppLinkData) -> Unit) {
		AppLinkData.fetchDeferredAppLinkData(context.applicationContext, object : AppLinkData.CompletionHandler {
			override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
				val targetUri = appLinkData?.targetUri?.toString()
				val promo = appLinkData?.promotionCode ?: ""

				cb(DeferredAppLinkData(targetUri, promo))
			}
		})
	}

	class DeferredAppLinkData(var targetUri: String?, var promo: String?)

	/** The deferred app link as JSON (targetUri, promo); empty when there is none. */
	fun getFBDeferredAppLinkData(cb: (data: JSONObject) -> Unit) {
		AppLinkData.fetchDeferredAppLinkData(context.applicationContext, object : AppLinkData.CompletionHandler {
			override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
				val data = JSONObject()
				if (appLinkData != null) {
					// putOpt skips null values, so a link without a promotion code yields JSON
					// with only targetUri.
					data.putOpt("targetUri", appLinkData.targetUri?.toString()).putOpt("promo", appLinkData.promotionCode)
				}
				cb(data)
			}
		})
	}

	// Firebase

	fun getFirebaseSessionId(cb: (id: Long?) -> Unit) {
		// Follows the same pattern as getAppInstanceId, but the session ID arrives as a Long and
		// there is no guard against synchronous exceptions.
		if (!Utils.isPlayServicesAvailable(context)) {
			cb(null)
			return
		}
		FirebaseAnalytics.getInstance(context).getSessionId()
			.addOnSuccessListener(object : OnSuccessListener<Long> {
				override fun onSuccess(result: Long?) {
					cb(result)
				}
			})
			.addOnFailureListener { cb(null) }
	}

	/**
	 * Logs Firebase's standard purchase event with value and currency as parameters, and goes to
	 * Firebase only, unlike sendEvent.
	 */
	fun logFirebasePurchase(amount: Double, currency: String) {
		val params = Bundle()
		params.putDouble("value", amount)
		params.putString("currency", currency)
		FirebaseAnalytics.getInstance(context).logEvent("purchase", params)
	}

	fun setUserId(userId: String?) {
		FirebaseAnalytics.getInstance(context).setUserId(userId)
	}

	fun setUserProperties(props: HashMap<String, String>) {
		val firebase = FirebaseAnalytics.getInstance(context)
		// Each entry becomes a separate user property, and an empty map sets nothing.
		props.forEach { firebase.setUserProperty(it.key, it.value) }
	}

	fun setDefaultEventParameters(params: Bundle) {
		FirebaseAnalytics.getInstance(context).setDefaultEventParameters(params)
	}

	fun getFCMToken(cb: (token: String?) -> Unit) {
		try {
			if (!Utils.isPlayServicesAvailable(context)) {
				cb(null)
				return
			}
			// The token is handed to AppsFlyer for uninstall tracking before cb runs. A failed
			// task or an exception thrown while starting it yields null.
			FirebaseMessaging.getInstance().token
				.addOnSuccessListener(object : OnSuccessListener<String>{
					override fun onSuccess(token: String?) {
						AppsFlyerLib.getInstance()
							.updateServerUninstallToken(context.applicationContext, token)
						cb(token)
					}
				})
				.addOnFailureListener {
					cb(null)
				}
		} catch (e: Exception) {
			cb(null)
		}
	}

	fun getFCMInstanceId(cb: (fid: String?) -> Unit) {
		if (!Utils.isPlayServicesAvailable(context)) {
			cb(null)
			return
		}
		try {
			FirebaseInstallations.getInstance()!!.getId()
				.addOnSuccessListener(object : OnSuccessListener<String> {
					override fun onSuccess(result: String?) {
						cb(result)
					}
				})
				.addOnFailureListener { cb(null) }
		} catch (e: Exception) {
			e.printStackTrace()
			cb(null)
		}
	}

	fun getHMSToken(cb: (token: String?) -> Unit) {
		if (!Utils.isHuaweiServicesAvailable(context)) {
			cb(null)
			return
		}
		// HMS getToken blocks, so it runs on a new thread and cb is called there. An ApiException
		// yields null.
		Thread {
			try {
				// The app ID is read from the app's AGConnect configuration under the key
				// client/app_id.
				val appId = AGConnectServicesConfig.fromContext(context.applicationContext)
					.getString("client/app_id")
				val token = HmsInstanceId.getInstance(context.applicationContext)
					.getToken(appId, "HCM")
				cb(token)
			} catch (e: ApiException) {
				e.printStackTrace()
				cb(null)
			}
		}.start()
	}

	// Google

	class GoogleInstallReferrerData(
		var referrerUrl: String?,
		var referrerClickTime: Long?,
		var appInstallTime: Long?,
		var instantExperienceLaunched: Boolean?
	)

	/**
	 * cb runs at most once, possibly on the referrer client's callback thread, and the connection
	 * is ended right after it.
	 */
	fun getGoogleInstallReferrerData(cb: (data: GoogleInstallReferrerData?) -> Unit) {
		val referrerClient = InstallReferrerClient.newBuilder(context.applicationContext).build()

		/**
		 * Guards against a second delivery. If setup finishes with OK and the service later
		 * disconnects, the first finish passes the data and the call from the disconnect does
		 * nothing.
		 */
		var callbackCalled = false
		val finish = { data: GoogleInstallReferrerData? ->
			if (!callbackCalled) {
				cb(data)
				callbackCalled = true
				referrerClient.endConnection()
			}
		}

		try {
			referrerClient.startConnection(object : InstallReferrerStateListener {
				override fun onInstallReferrerServiceDisconnected() {
					finish(null)
				}

				// Every response code other than OK, such as a developer error or a disconnected
				// service, calls finish with no data.
				override fun onInstallReferrerSetupFinished(responseCode: Int) {
					when (responseCode) {
						InstallReferrerClient.InstallReferrerResponse.OK -> {
							// Connection established.
							try {
								val response: ReferrerDetails = referrerClient!!.installReferrer
								val referrerUrl = response.installReferrer
								// Both the click and install-begin timestamps are in seconds, not
								// milliseconds.
								val referrerClickTime = response.referrerClickTimestampSeconds
								val appInstallTime = response.installBeginTimestampSeconds
								val instantExperienceLaunched = response.googlePlayInstantParam
								val result = GoogleInstallReferrerData(
									referrerUrl,
									referrerClickTime,
									appInstallTime,
									instantExperienceLaunched
								)
								finish(result)
							} catch (e: Exception) {
								finish(null)
							}
						}
						InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> finish(null)
						InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> finish(null)
						else -> finish(null)
					}
				}
			})
		} catch (e: Exception) {
			// startConnection can throw synchronously, in which case cb gets null right away.
			finish(null)
		}
	}

	class GoogleDeferredDeeplinkData(var deeplink: String?, var ts: Long?)

	/** The Google Ads deferred deep link that Firebase Analytics leaves in its preferences; null when none. */
	fun getGoogleDeferredDeeplink(cb: (data: GoogleDeferredDeeplinkData?) -> Unit) {
		val prefs = context.getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE)
		val deeplink = prefs.getString("deeplink", null)
		/**
		 * A missing timestamp reads as 0, so a link stored without one comes back with ts 0.
		 */
		cb(if (deeplink == null) null else GoogleDeferredDeeplinkData(deeplink, prefs.getLong("timestamp", 0L)))
	}

	// Yandex
	fun sendEventToAppmetrica(name: String, params: HashMap<String, Any>?) {
		YandexMetrica.reportEvent(name, params)
	}

	fun sendErrorToAppmetrica(group: String, text: String) {
		YandexMetrica.reportError(group, text)
	}

	/**
	 * With a MobileServicesApplication, the event goes to Firebase when Play Services is
	 * available, else to Huawei when HMS is, else to neither. Any other application sends to
	 * Firebase unconditionally. AppMetrica, Facebook and AppsFlyer always get the event.
	 */
	fun sendEvent(name: String, params: HashMap<String, Any>?) {
		val ctx = context.applicationContext
		if (ctx is MobileServicesApplication) {
			if (ctx.isGooglePlayServicesAvailable()) {
				sendEventToFirebase(name, params)
			} else if (ctx.isHuaweiServicesAvailable()) {
				sendEventToHuawei(name, params)
			}
		} else {
			sendEventToFirebase(name, params)
		}
		// AppMetrica and AppsFlyer receive the raw map, so they also see values that
		// hashMapToBundle would drop.
		sendEventToAppmetrica(name, params)
		sendEventToFacebook(name, params)
		sendEventToAppsflyer(name, params)
	}

	fun sendEventToHuawei(name: String, params: HashMap<String, Any>?) {
		val hiAnalytics = HiAnalytics.getInstance(context)
		hiAnalytics.onEvent(name, hashMapToBundle(params))
	}

	fun sendEventToFirebase(name: String, params: HashMap<String, Any>?) {
		val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
		firebaseAnalytics!!.logEvent(name, hashMapToBundle(params))
	}

	fun sendEventToFacebook(name: String, params: HashMap<String, Any>?) {
		try {
			// Facebook errors are swallowed, so a failure here does not keep sendEvent from
			// reaching AppsFlyer.
			mFacebookLogger.logEvent(name, hashMapToBundle(params))
		} catch (ignored: Throwable) {
		}
	}

	fun sendEventToAppsflyer(name: String, params: HashMap<String, Any>?) {
		AppsFlyerLib.getInstance().logEvent(context, name, params)
	}

	class RNAdvertisingIdRunnable(
		private var context: Context,
		var cb: (id: String?) -> Unit
	) : Runnable {
		override fun run() {
			try {
				// Any exception, including unavailable Play Services, results in cb(null), and cb
				// runs on whichever thread executes run.
				val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
				cb(adInfo.id)
			} catch (e: Exception) {
				cb(null)
			}
		}
	}
}
