/*
 * Exposes Facebook and Google login to JavaScript, resolving a promise with {token} or null.
 * Google login uses the Play services account picker and GoogleAuthUtil when Play services are
 * available. Otherwise it runs an AppAuth OAuth2 code flow in a custom tab, using the client id
 * from a ClientIdApplication. Each flow starts an activity, keeps the promise in mLoginCallback
 * and settles it later from onActivityResult, which routes results by request code and passes
 * unmatched codes to the Facebook callback manager. One pending promise is held at a time, and a
 * new login replaces it.
 */
package com.dalroren.react_native_ibit_social_login

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.google.android.gms.auth.UserRecoverableAuthException

import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.common.AccountPicker

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class RNSocialLoginModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), ActivityEventListener {
  /**
   * Receives the activity results not claimed by the Google request codes, and is the manager that
   * Facebook login callbacks are registered against.
   */
  private val mFacebookCallbackManager: CallbackManager = CallbackManager.Factory.create()
  /**
   * The promise of the login in progress; every path that settles it clears it, so later results
   * find null and do nothing.
   */
  private var mLoginCallback: Promise? = null

  /**
   * A null or empty token resolves with null, otherwise with {token}; clearing the field
   * afterwards makes repeat calls no-ops.
   */
  private fun sendLoginCallback(token: String?) {
    if (token.isNullOrEmpty()) {
      mLoginCallback?.resolve(null)
    } else {
      val response = Arguments.createMap()
      response.putString("token", token)
      mLoginCallback?.resolve(response)
    }
    mLoginCallback = null
  }

  @ReactMethod
  fun getProvidersList(cb: Promise) {
    val providers = arrayListOf(
      PROVIDER_FACEBOOK,
      PROVIDER_GOOGLE
    )
    val arr = Arguments.createArray()
    for (provider in providers) {
      // Facebook is always listed, but Google only when Play services are available or the current
      // application supplies a client id for the OAuth2 fallback.
      if (provider == PROVIDER_GOOGLE) {
        var isAvailable = Utils.isGooglePlayServicesAvailable(reactContext)
        if (!isAvailable) {
          val app = reactContext.currentActivity?.application
          if (app is ClientIdApplication) {
            isAvailable = true
          }
        }
        if (isAvailable) {
          arr.pushString(provider)
        }
      } else {
        arr.pushString(provider)
      }
    }
    cb.resolve(arr)
  }

  override fun initialize() {
    super.initialize()

    // Registration here and removal in onCatalystInstanceDestroy bound the period in which this
    // module receives activity results.
    reactContext.addActivityEventListener(this)
  }

  @ReactMethod
  fun login(provider: String, cb: Promise) {
    if (provider == PROVIDER_GOOGLE) {
      if (Utils.isGooglePlayServicesAvailable(reactContext)) {
        // account chooser limited to Google accounts
        val accountPickerIntent = AccountPicker.newChooseAccountIntent(AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(listOf("com.google")).build())
        try {
          // With no current activity the start throws, and cb is rejected.
          (reactContext.currentActivity ?: throw Exception("Activity is null")).startActivityForResult(
            accountPickerIntent,
            LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE,
            null
          )
          // Stored only after the picker has started, so a failed start rejects without leaving a
          // pending promise.
          mLoginCallback = cb
        } catch (e: Exception) {
          cb.reject(e)
        }
      } else {
        // The fallback without Play services needs the application to implement
        // ClientIdApplication, and the current activity is taken as non-null once that check
        // passes.
        val app = reactContext.currentActivity?.application
        if (app is ClientIdApplication) {
          val serviceConfig = AuthorizationServiceConfiguration(
            Uri.parse("https://accounts.google.com/o/oauth2/auth"),
            Uri.parse("https://oauth2.googleapis.com/token")
          )
          val googleClientId = (reactContext.currentActivity!!.application as ClientIdApplication).clientId
          // Custom-scheme redirect built from the package name, e.g. com.example.app gives
          // com.example.app:/oauth2callback.
          val redirectUrl = Uri.parse("${reactContext.applicationContext.packageName}:/oauth2callback")
          val builder = AuthorizationRequest.Builder(
            serviceConfig,
            googleClientId,
            "code",
            redirectUrl
          )
          // Asks for an authorization code with the profile scope; onActivityResult exchanges that
          // code for a token.
          builder.setScope("profile")
          val request = builder.build()
          val service = AuthorizationService(reactContext)
          val customTabsIntent = service.createCustomTabsIntentBuilder(request.toUri()).build()
          val intent = service.getAuthorizationRequestIntent(request, customTabsIntent)
          reactContext.currentActivity?.startActivityForResult(intent, LOGIN_GOOGLE_OAUTH2_REQUEST_CODE)
          mLoginCallback = cb
        } else {
          cb.reject(Exception("Not available"))
        }
      }
    } else if (provider == PROVIDER_FACEBOOK) {
      // Stored before the activity check; with no current activity the promise is rejected.
      mLoginCallback = cb
      reactContext.currentActivity?.let {
        LoginManager.getInstance().apply {
          // Logging out first forces a fresh login instead of reusing a cached session.
          logOut()
          logInWithReadPermissions(it, listOf("public_profile", "email"))
          // Each callback unregisters itself, so the next login does not leave a second listener
          // attached.
          registerCallback(mFacebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
              LoginManager.getInstance().unregisterCallback(mFacebookCallbackManager)
              sendLoginCallback(null)
            }

            override fun onError(error: FacebookException) {
              LoginManager.getInstance().unregisterCallback(mFacebookCallbackManager)
              mLoginCallback?.reject(error)
              mLoginCallback = null
            }

            override fun onSuccess(result: LoginResult) {
              LoginManager.getInstance().unregisterCallback(mFacebookCallbackManager)
              sendLoginCallback(result.accessToken?.token)
            }
          })
        }
      } ?: run {
        mLoginCallback = null
        cb.reject(Exception("Activity is null"))
      }
    }
  }

  /**
   * Routes results by request code: 200 and 201 go to the account-picker flow, 300 to OAuth2, and
   * anything else to Facebook.
   */
  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE || requestCode == LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) {
      if (resultCode == Activity.RESULT_OK) {
        // A missing account name makes the Account constructor throw inside the thread, and the
        // general catch below then rejects the promise.
        val accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
        // getToken blocks on network access, so it runs on a new thread, and outcomes are posted
        // back to the native modules queue thread before mLoginCallback is touched.
        val runnable = Runnable {
          try {
            val account = Account(accountName!!, "com.google")
            val gtoken = GoogleAuthUtil.getToken(
              reactContext.currentActivity,
              account,
              LOGIN_GOOGLE_SCOPE
            )
            reactContext.runOnNativeModulesQueueThread {
              sendLoginCallback(gtoken)
            }
          } catch (userRecoverableException: UserRecoverableAuthException) {
            reactContext.runOnNativeModulesQueueThread {
              try {
                reactContext.currentActivity?.startActivityForResult(
                  userRecoverableException.intent,
                  LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR,
                  null
                )
              } catch (e: Exception) {
                try {
                  reactContext.runOnNativeModulesQueueThread {
                    mLoginCallback?.reject(e)
                    mLoginCallback = null
                  }
                } catch (ignored: Exception) {
                }
              }
            }
          } catch (e: Exception) {
            try {
              reactContext.runOnNativeModulesQueueThread {
                mLoginCallback?.reject(e)
                mLoginCallback = null
              }
            } catch (ignored: Exception) {
            }
          }
        }
        Thread(runnable).start()
      } else {
        // A cancelled picker or recovery screen resolves with null.
        mLoginCallback?.resolve(null)
        mLoginCallback = null
      }
    } else if (requestCode == LOGIN_GOOGLE_OAUTH2_REQUEST_CODE) {
      // A cancelled result or one with no intent resolves with null; otherwise the response and
      // error are parsed from the intent.
      if (resultCode != Activity.RESULT_CANCELED && data != null) {
        val resp = AuthorizationResponse.fromIntent(data)
        val ex = AuthorizationException.fromIntent(data)
        val authState = AuthState(resp, ex)
        // An error from the redirect rejects; with no activity the promise is left pending.
        if (resp != null && reactContext.currentActivity != null) {
          val authService = AuthorizationService(reactContext.currentActivity!!)
          // The token is sent when the exchange succeeds; a failed exchange rejects.
          authService.performTokenRequest(resp.createTokenExchangeRequest()) { response, tokenException ->
            if (response != null && tokenException == null) {
              authState.update(response, tokenException)
              sendLoginCallback(response.accessToken)
            } else {
              mLoginCallback?.reject(tokenException)
              mLoginCallback = null
            }
          }
        } else if (ex != null) {
          mLoginCallback?.reject(ex)
          mLoginCallback = null
        }
      } else {
        sendLoginCallback(null)
      }
    } else {
      // Facebook's manager dispatches to the callback registered in login.
      mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onNewIntent(intent: Intent?) {
  }

  /**
   * Unregisters so that results stop reaching this module once the React instance is gone.
   */
  override fun onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy()

    reactContext.removeActivityEventListener(this)
  }

  override fun getName(): String {
    return "RNSocialLogin"
  }

  companion object {
    const val PROVIDER_FACEBOOK = "facebook"
    const val PROVIDER_GOOGLE = "google"

    /**
     * Request codes tell onActivityResult which flow a result belongs to.
     */
    const val LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE = 200
    const val LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 201
    const val LOGIN_GOOGLE_OAUTH2_REQUEST_CODE = 300

    /**
     * The oauth2: prefix is the scope form that GoogleAuthUtil.getToken accepts, and this scope
     * grants access to the user's email.
     */
    private const val LOGIN_GOOGLE_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email"
  }
}
