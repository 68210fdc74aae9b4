package com.dalroren.ibit_analytics

import com.android.installreferrer.api.InstallReferrerClient
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.analytics.HiAnalyticsInstance
import com.huawei.hms.api.HuaweiApiAvailability
import com.yandex.metrica.YandexMetrica
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** For the analytics tests: a device with Play services only (as other tests expect) and nothing recorded; promises settled. */
object Stands {
    fun reset() {
        GoogleApiAvailability.status = 0
        HuaweiApiAvailability.status = 1
        listOf(YandexMetrica.calls, AppsFlyerLib.calls, FacebookSdk.calls, AppEventsLogger.calls, FirebaseAnalytics.calls,
            HiAnalyticsInstance.calls, InstallReferrerClient.calls).forEach { it.clear() }
    }

    /** Every identifier the SDKs answer with: <name>-id, the session id 1766000000. */
    fun answerIds() {
        com.google.android.gms.ads.identifier.AdvertisingIdClient.id = "ad-id"
        YandexMetrica.deviceId = "appmetrica-id"
        AppsFlyerLib.uid = "appsflyer-id"
        FirebaseAnalytics.appInstanceId = "firebase-id"
        FirebaseAnalytics.sessionId = 1766000000L
        FirebaseMessaging.token = "fcm-id"
        FirebaseInstallations.id = "installation-id"
        AGConnectServicesConfig.appId = "hms-app"
        HmsInstanceId.token = "hms-id"
    }

    /** What the promise settles with ("reject <code>" on rejection), waiting up to 2 s for threads. */
    fun settle(call: (Promise) -> Unit): Any? {
        val out = LinkedBlockingQueue<List<Any?>>()
        call(PromiseImpl({ out.put(listOf(it[0])) }, { out.put(listOf("reject ${it[0]}")) }))
        return out.poll(2, TimeUnit.SECONDS)!![0]
    }
}
