/*
 * Starts analytics SDKs for the Application passed to the initializer lambda, choosing each SDK by
 * which marker interface the app implements. AppMetrica, Facebook and AppsFlyer are checked
 * independently, so an app may enable any combination of them. The AppMetrica id is kept in a
 * companion field. AppsFlyer results are written as JSON strings into IbitAnalyticsManager's
 * dataContainer, after which its optional callbacks are invoked.
 */
package com.dalroren.ibit_analytics

import android.app.Application
import android.content.pm.ApplicationInfo
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.github.florent37.application.provider.ProviderInitializer
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import org.json.JSONObject

class AnalyticsProvider : ProviderInitializer() {
    override fun initialize(): (Application) -> Unit = {
        if (it is AppmetricaApplication) {
            sAppmetricaAppId = it.appmetricaAppId
            val config = YandexMetricaConfig.newConfigBuilder(it.appmetricaKey).build()
            YandexMetrica.activate(it, config)
            YandexMetrica.enableActivityAutoTracking(it)
        }

        if (it is FacebookApplication) {
            FacebookSdk.setApplicationId(it.facebookAppId)
            FacebookSdk.sdkInitialize(it)
            AppEventsLogger.activateApp(it)
        }

        if (it is AppsflyerApplication) {
            // Debug logging follows the debuggable flag, so it is on only for debuggable builds.
            val debug = (it.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            AppsFlyerLib.getInstance().setDebugLog(debug)
            // Conversion data and app-open attribution (the deep link) go to the dataContainer as JSON.
            AppsFlyerLib.getInstance().init(it.appsflyerId, object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(map: Map<String, Any>) {
                    IbitAnalyticsManager.dataContainer.appsflyerConversionData = JSONObject(map).toString()
                    IbitAnalyticsManager.dataContainer.onConversionDataSuccessCallback?.invoke()
                }

                override fun onConversionDataFail(errorMessage: String) {
                }

                override fun onAppOpenAttribution(conversionData: Map<String, String>) {
                    IbitAnalyticsManager.dataContainer.appsflyerDeeplink = JSONObject(conversionData).toString()
                    IbitAnalyticsManager.dataContainer.onDeeplinking?.invoke()
                }

                override fun onAttributionFailure(errorMessage: String) {
                }

            }, it)
            // Tracking begins only after init has registered the id and the listener.
            AppsFlyerLib.getInstance().start(it)
        }
    }

    companion object {
        /**
         * Holds the AppMetrica id once it is set up; it stays null if the app does not implement
         * AppmetricaApplication.
         */
        var sAppmetricaAppId: String? = null
    }
}
