/*
 * Lets JavaScript reach IbitWebViewLayout views by react tag, and posts every view action to the
 * UI queue thread, so each method returns before the work runs. It also registers itself for
 * activity events and forwards results to RNIbitWebViewManager. The promise-based calls resolve
 * with a value or null and never reject.
 */
package com.dalroren.react_native_ibit_webview

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.UIManagerModule

class RNIbitWebViewModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), ActivityEventListener {

    init {
      reactContext.addActivityEventListener(this)
    }

  /**
   * Any failure in the lookup or the cast is caught, so a stale tag or a view of another type
   * yields null.
   */
  private fun getView(reactTag: Int): IbitWebViewLayout? {
    return try {
      reactApplicationContext.getNativeModule(UIManagerModule::class.java).resolveView(reactTag) as IbitWebViewLayout
    } catch (e: Exception) {
      null
    }
  }

  /**
   * Posts the block without waiting for it, so callers cannot see results or errors synchronously.
   */
  private fun runOnUIThread(func: () -> Unit) {
    reactContext.runOnUiQueueThread(Runnable { func() })
  }

  @ReactMethod
  fun callJavascript(script: String, reactTag: Int, cb: Promise) = try {
      runOnUIThread {
        val ibitWebView = getView(reactTag)

        // Without the view the script resolves null, as canGoBack does.
        ibitWebView?.callJavascript(script) {
          cb.resolve(it)
        } ?: cb.resolve(null)
      }
    } catch (e: Exception) {
      cb.resolve(null)
    }

    @ReactMethod
    fun canGoBack(reactTag: Int, cb: Promise) {
      try {
        runOnUIThread {
          val ibitWebView = getView(reactTag)
          // When no view is found the value is null, so the promise resolves null, and false comes
          // only from the catch below.
          val value = ibitWebView?.webView?.canGoBack()
          cb.resolve(value)
        }
      } catch (e: Exception) {
        e.printStackTrace()
        cb.resolve(false)
      }
    }

  @ReactMethod
  fun clearHistory(reactTag: Int) {
    // A missing view makes this a silent no-op, because the method has no promise to report
    // through.
    runOnUIThread {
      val ibitWebView = getView(reactTag)
      ibitWebView?.webView?.clearHistory()
    }
  }

  override fun initialize() {
    super.initialize()

    // This runs once at module initialization, on the UI queue thread where WebView must be
    // created.
    reactContext.runOnUiQueueThread(Runnable {
      // Clear the shared WebView cache using a throwaway instance
      val view = WebView(reactContext)
      view.clearCache(true)
      view.destroy()
    })
  }

  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    // Every activity result goes to the manager, whatever its request code.
    RNIbitWebViewManager.onActivityResult(activity, requestCode, resultCode, data)
  }

  /**
   * New intents are ignored.
   */
  override fun onNewIntent(intent: Intent?) {}

  @ReactMethod
  fun reset(url: String, reactTag: Int) {
    runOnUIThread {
      val ibitWebViewLayout = getView(reactTag)
      val webView = ibitWebViewLayout?.webView
      // History and cache are cleared before the URL loads, so the new page starts with neither;
      // with no view found, every step is skipped.
      webView?.clearHistory()
      webView?.clearCache(true)

      webView?.loadUrl(url)
    }
  }

    /**
     * JavaScript accesses the module under this name.
     */
    override fun getName() = "RNIbitWebView"
}
