/*
 * Serves as the process's Application: it holds one MessagesManager, gives the analytics and login
 * libraries their ids and keys from string resources, reports whether Google or Huawei services
 * are present, and lists the React packages that modules and view managers are created from.
 */
package com.dalroren.app

import android.app.Application
import android.os.Build
import com.dalroren.android_utils.messages.MessagesApplication
import com.dalroren.android_utils.messages.MessagesManager
import com.dalroren.android_utils.messages.MobileServicesApplication
import com.dalroren.react_native_ibit_push_notifications.RNIbitPushNotificationsPackage
import com.dalroren.react_native_ibit_social_login.ClientIdApplication
import com.dalroren.react_native_ibit_social_login.RNSocialLoginPackage
import com.dalroren.react_native_ibit_utilities.RNIbitUtilitiesPackage
import com.dalroren.react_native_expertoption_mobile_socket.RNExpertOptionMobileSocketPackage
import com.dalroren.react_native_expertoption_mobile_plot.RNExpertOptionMobilePlotPackage
import com.dalroren.react_native_ibit_webview.RNIbitWebViewPackage
import com.dalroren.ibit_analytics.AppmetricaApplication
import com.dalroren.ibit_analytics.AppsflyerApplication
import com.dalroren.ibit_analytics.FacebookApplication
import com.dalroren.react_native_ibit_analytics.RNIbitAnalyticsPackage
import com.facebook.react.ReactPackage
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability

/** The app: one MessagesManager for the process, the services the device has, and the packages React Native loads. */
class MainApplication : Application(), MessagesApplication, MobileServicesApplication, ClientIdApplication,
    AppmetricaApplication, AppsflyerApplication, FacebookApplication {
    /**
     * Created with the Application object, so it is ready before onCreate and for every component
     * after it.
     */
    override val messagesManager = MessagesManager()

    /**
     * Each of these getters reads the string resource again on every access.
     */
    override val appmetricaAppId: String
        get() = getString(R.string.appmetrica_app_id)
    override val appmetricaKey: String
        get() = getString(R.string.appmetrica_key)
    override val appsflyerId: String
        get() = getString(R.string.appsflyer_id)
    override val facebookAppId: String
        get() = getString(R.string.facebook_app_id)

    /**
     * 0 is the success result code in both availability libraries; any other result counts as not
     * available.
     */
    override fun isGooglePlayServicesAvailable() = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0

    override fun isHuaweiServicesAvailable() =
        HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this) == 0

    /**
     * With app_name "App" on Android 14, this gives "App (Android 14)".
     */
    override val userAgent: String
        get() = "${getString(R.string.app_name)} (Android ${Build.VERSION.RELEASE})"

    override val clientId: String
        get() = getString(R.string.google_client_id)

    /**
     * New package instances on every read, so callers should read it once. The order here sets the
     * order of modules and view managers.
     */
    val packages: List<ReactPackage>
        get() = listOf(
            RNIbitPushNotificationsPackage(),
            RNSocialLoginPackage(),
            RNIbitUtilitiesPackage(),
            RNExpertOptionMobileSocketPackage(),
            RNExpertOptionMobilePlotPackage(),
            RNIbitWebViewPackage(),
            RNIbitAnalyticsPackage(),
        )
}
