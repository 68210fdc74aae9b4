/*
 * Signs users in with Facebook, Google or Telegram and resolves the JavaScript promise with a
 * token map. Each login stores its promise in mLoginCallback. The result arrives later through one
 * of three routes: the Facebook callback; onActivityResult, for the Google account picker,
 * recovery and OAuth2 results; or onNewIntent, for the Telegram redirect. Completion paths end in
 * sendLoginCallback or a reject that clears mLoginCallback, so a settled promise is not settled
 * again. The listener registration in initialize is what lets those results arrive.
 */
package com.zalnezo

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.common.AccountPicker
import com.dalroren.react_native_ibit_social_login.Utils
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import org.telegram.login.TelegramLogin

@ReactModule(name = ZalneZoModule.NAME)
class ZalneZoModule(private val reactContext: ReactApplicationContext) :
  NativeZalneZoSpec(reactContext), ActivityEventListener {

  companion object {
    const val NAME = "ZalneZo"

    const val PROVIDER_FACEBOOK = "facebook"
    const val PROVIDER_GOOGLE = "google"
    const val PROVIDER_TELEGRAM = "telegram"

    /**
     * These request codes tell onActivityResult which flow a result belongs to. Any other code
     * falls through to mFacebookCallbackManager.
     */
    const val LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE = 200
    const val LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 201
    const val LOGIN_GOOGLE_OAUTH2_REQUEST_CODE = 300

    private const val LOGIN_GOOGLE_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email"
    const val TELEGRAM_CLIENT_ID = "tg_client_id"
    const val TELEGRAM_REDIRECT_LINK = "com.tgsociallogin.TelegramRedirectLink"
  }

  private val mFacebookCallbackManager: CallbackManager = CallbackManager.Factory.create()
  /**
   * Holds the single pending login promise; a later login call replaces it.
   */
  private var mLoginCallback: Promise? = null
  /**
   * Saved when Telegram login starts and matched against the host of incoming intents in
   * onNewIntent.
   */
  private var telegramRedirectUrl: String? = null

  override fun getName(): String {
    return NAME
  }

  override fun initialize() {
    super.initialize()
    reactContext.addActivityEventListener(this)
  }

  override fun invalidate() {
    super.invalidate()
    reactContext.removeActivityEventListener(this)
  }

  override fun getProvidersList(promise: Promise) {
    val providers = listOf(PROVIDER_FACEBOOK, PROVIDER_GOOGLE, PROVIDER_TELEGRAM)
    // The google provider is listed only when Play services are available (Utils), the same check
    // login makes before starting Google sign-in.
    val filtered = providers.filter {
      if (it == PROVIDER_GOOGLE)
        Utils.isGooglePlayServicesAvailable(reactContext)
      else
        true
    }
    val result = Arguments.createArray()
    filtered.forEach {
      result.pushString(it)
    }
    promise.resolve(result)
  }

  /**
   * Returns null when the application has no meta-data bundle or no entry under
   * TELEGRAM_REDIRECT_LINK.
   */
  private fun getTelegramAuthLink(): String? {
    val ai = reactContext.packageManager.getApplicationInfo(reactContext.packageName, PackageManager.GET_META_DATA)
    val metaData: Bundle? = ai.metaData
    metaData?.let {
      return it.getString(TELEGRAM_REDIRECT_LINK)
    }
    return null
  }

  private fun getTelegramClientId(): String {
    // The client id is looked up by the resource name tg_client_id in the app's own package, so
    // the host app has to define that string resource.
    val clientRes = reactContext.resources.getIdentifier(TELEGRAM_CLIENT_ID, "string", reactContext.packageName)
    return reactContext.getString(clientRes)
  }

  private fun handleTelegramLogin(activity: Activity, promise: Promise) {
    mLoginCallback = promise

    telegramRedirectUrl = getTelegramAuthLink()

    val clientId = getTelegramClientId()
    TelegramLogin.init(clientId, telegramRedirectUrl ?: "", listOf("openid", "profile", "phone"))
    TelegramLogin.startLogin(activity)
  }


  override fun login(provider: String?, promise: Promise) {
    when (provider) {
      PROVIDER_FACEBOOK -> {
        mLoginCallback = promise
        reactContext.currentActivity?.let {
          LoginManager.getInstance().let { loginManager ->
            loginManager.logOut()
            loginManager.logInWithReadPermissions(it, listOf("public_profile", "email"))
            loginManager.registerCallback(mFacebookCallbackManager, object : FacebookCallback<LoginResult> {
              override fun onSuccess(loginResult: LoginResult) {
                LoginManager.getInstance().unregisterCallback(mFacebookCallbackManager)
                // When loginResult.authenticationToken?.token is non-null, it is sent with is_jwt true.
                // Otherwise loginResult.accessToken?.token is sent, and is_jwt defaults to false.
                val isLoginToken = loginResult.authenticationToken?.token != null
                if (isLoginToken) {
                  sendLoginCallback(loginResult.authenticationToken?.token, true)
                } else {
                  sendLoginCallback(loginResult.accessToken?.token)
                }
              }

              override fun onCancel() {
                LoginManager.getInstance().unregisterCallback(mFacebookCallbackManager)
                sendLoginCallback(null)
              }

              // Like the other two outcomes, this first calls unregisterCallback on the login manager
              // with mFacebookCallbackManager. It then rejects the stored promise instead of resolving
              // it.
              override fun onError(error: FacebookException) {
                LoginManager.getInstance().unregisterCallback(mFacebookCallbackManager)
                mLoginCallback?.reject(error)
                mLoginCallback = null
              }
            })
          }
        } ?: run {
          mLoginCallback = null
          promise.reject(Exception("Activity is null"))
        }
      }
      PROVIDER_GOOGLE -> {
        if (!Utils.isGooglePlayServicesAvailable(reactContext)) {
          promise.reject(Exception("Not available"))
          return
        }
        val intent = AccountPicker.newChooseAccountIntent(
          AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(listOf("com.google")).build()
        )
        try {
          // With no current activity the start throws, and the promise is rejected.
          (reactContext.currentActivity ?: throw Exception("Activity is null")).startActivityForResult(intent, LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE, null)
          // The promise is stored only after startActivityForResult returns, so a start that
          // throws rejects this promise directly without replacing the pending one.
          mLoginCallback = promise
        } catch (e: Exception) {
          promise.reject(e)
        }
      }
      PROVIDER_TELEGRAM -> reactContext.currentActivity?.let { handleTelegramLogin(it, promise) }
        ?: promise.reject(Exception("Activity is null"))
    }
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE, LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR -> {
        // A cancelled picker or recovery screen resolves with null rather than rejecting.
        if (resultCode != Activity.RESULT_OK) {
          mLoginCallback?.resolve(null)
          mLoginCallback = null
          return
        }
        val accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
        if (accountName.isNullOrEmpty()) {
          mLoginCallback?.reject(
            "E_GOOGLE_ACCOUNT_NAME_MISSING",
            "Google account email is missing"
          )
          mLoginCallback = null
          return
        }
        // The GoogleAuthUtil.getToken call runs on a new thread, and every outcome is posted back to
        // the native modules queue thread before mLoginCallback is touched. For example, a returned
        // token is resolved as token with is_jwt false.
        Thread(Runnable {
          try {
            val account = Account(accountName, "com.google")
            val token = GoogleAuthUtil.getToken(reactContext.currentActivity, account, LOGIN_GOOGLE_SCOPE)
            reactContext.runOnNativeModulesQueueThread {
              sendLoginCallback(token)
            }
          } catch (recoverableException: UserRecoverableAuthException) {
            // When GoogleAuthUtil.getToken throws UserRecoverableAuthException, the intent from its
            // getIntent() is started with the recovery request code. Its result lands back in this
            // same branch and is handled like a picker result.
            reactContext.runOnNativeModulesQueueThread {
              try {
                reactContext.currentActivity?.startActivityForResult(
                  recoverableException.intent,
                  LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR,
                  null
                )
              } catch (e: Exception) {
                try {
                  reactContext.runOnNativeModulesQueueThread {
                    mLoginCallback?.reject(e)
                    mLoginCallback = null
                  }
                } catch (ignored: Exception) {}
              }
            }
          } catch (e: Exception) {
            try {
              reactContext.runOnNativeModulesQueueThread {
                mLoginCallback?.reject(e)
                mLoginCallback = null
              }
            } catch (ignored: Exception) {}
          }
        }).start()
      }
      LOGIN_GOOGLE_OAUTH2_REQUEST_CODE -> {
        // A response is read only when the result was not cancelled and carries data. A cancel or
        // missing data resolves with null.
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
          val response = AuthorizationResponse.fromIntent(data)
          val ex = AuthorizationException.fromIntent(data)
          val authState = AuthState(response, ex)
          if (response == null || reactContext.currentActivity == null) return
          // The value of response.createTokenExchangeRequest() goes to performTokenRequest on an
          // AuthorizationService built from the current activity. Only a callback with a non-null
          // result and no exception is recorded in authState, and its accessToken is then resolved.
          AuthorizationService(reactContext.currentActivity!!).performTokenRequest(
            response.createTokenExchangeRequest()
          ) { tokenResponse, exception ->
            if (tokenResponse != null && exception == null) {
              authState.update(tokenResponse, exception)
              sendLoginCallback(tokenResponse.accessToken)
            }
          }
        } else {
          sendLoginCallback(null)
        }
      }
      else -> mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onNewIntent(intent: Intent) {
    val uri = intent.data
    // An intent counts as the Telegram response when its host occurs inside the stored redirect
    // link. With no Telegram login started the link is null, and the intent is ignored.
    if (uri != null && telegramRedirectUrl?.contains(uri.host.toString()) == true) {
      // Success resolves with idToken flagged as JWT. Failure rejects with a Throwable that
      // carries only the error message.
      TelegramLogin.handleLoginResponse(uri, { v ->
        sendLoginCallback(v.idToken, true)
      }) { e ->
        mLoginCallback?.reject(Throwable(e.message))
        mLoginCallback = null
      }
    }
  }

  /**
   * Resolves with a map of token and is_jwt, where a null isJwt becomes false. A null or empty
   * token resolves with null instead; for example, token "" gives null. Both cases clear the
   * stored promise.
   */
  private fun sendLoginCallback(token: String?, isJwt: Boolean? = null) {
    if (!token.isNullOrEmpty()) {
      val map = Arguments.createMap()
      map.putString("token", token)
      map.putBoolean("is_jwt", isJwt ?: false)
      mLoginCallback?.resolve(map)
    } else {
      mLoginCallback?.resolve(null)
    }
    mLoginCallback = null
  }
}
