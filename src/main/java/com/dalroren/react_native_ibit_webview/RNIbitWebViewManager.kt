/*
 * Exposes an Android WebView to React Native as the native view "RNIbitWebView", with each WebView
 * wrapped in an IbitWebViewLayout that the url, cookies and disableContextMenu props configure.
 * createViewInstance builds the WebView, its clients and settings, and wires a long-press "save"
 * item that writes base64 images through MediaStore or the file system and hands other URLs to
 * DownloadManager. Page progress and intercepted navigations go back to JavaScript as bubbling
 * onProgress and onUrlChanged events through emitEvent. File-chooser requests park the page's
 * callback in companion maps keyed by layout, and a shared ChoosePhotoHelper answers it once the
 * host activity forwards onActivityResult.
 */
package com.dalroren.react_native_ibit_webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.view.ContextThemeWrapper

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.modules.permissions.PermissionsModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalroren.react_native_ibit_webview.files.ChoosePhotoCallback
import com.dalroren.react_native_ibit_webview.files.ChoosePhotoHelper

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

class RNIbitWebViewManager : SimpleViewManager<IbitWebViewLayout>() {

  /**
   * State here is shared by every view this manager creates, so only one chooser helper exists at
   * a time and a newer chooser replaces the helper that onActivityResult reaches.
   */
  companion object {
    internal var sChoosePhotoHelper: ChoosePhotoHelper? = null // keeps the helper in memory
    /**
     * Pending file-chooser answers per layout: the array form comes from onShowFileChooser, the
     * single-Uri form from openFileChooser; entries are cleared on cancel or when the view is
     * dropped.
     */
    internal val sViewsValueCallbacks = HashMap<IbitWebViewLayout, ValueCallback<Array<Uri>>>()
    internal val sViewsOldValueCallbacks = HashMap<IbitWebViewLayout, ValueCallback<Uri>>()

    private const val CONTEXT_MENU_ID_DOWNLOAD_IMAGE = Menu.FIRST
    private const val EVENT_BUBBLED = "bubbled"

    /**
     * Needs a live activity, since the !! throws when currentActivity is null; the helper is built
     * to return a file path string, which onChoose turns into a Uri.
     */
    internal fun initAndShowPhotoChooser(web: IbitWebViewLayout, reactContext: ReactContext) {
      val activity = reactContext.currentActivity!!
      sChoosePhotoHelper = ChoosePhotoHelper.with(activity)
        .asFilePath()
        .build(object : ChoosePhotoCallback<String> {
          // Cancel answers both callbacks with null so the page's pending chooser request is
          // ended, ignores any error from an already answered callback, then drops the entries and
          // the helper.
          override fun onCancel() {
            try {
              sViewsValueCallbacks[web]?.onReceiveValue(null)
              sViewsOldValueCallbacks[web]?.onReceiveValue(null)
            } catch (ignored: Exception) {
            }
            sViewsValueCallbacks.remove(web)
            sViewsOldValueCallbacks.remove(web)
            sChoosePhotoHelper = null
          }

          override fun onChoose(photo: String) {
            if (photo.isNullOrBlank()) return
            try {
              sViewsValueCallbacks[web]?.onReceiveValue(arrayOf(Uri.fromFile(File(photo))))
              sViewsOldValueCallbacks[web]?.onReceiveValue(Uri.fromFile(File(photo)))
            } catch (ignored: Exception) {}
            // The helper's stored paths are cleared before the reference is dropped, so nothing
            // from this choice carries over to the next chooser.
            sChoosePhotoHelper?.setFilePath(null)
            sChoosePhotoHelper?.setCameraFilePath(null)
            sChoosePhotoHelper = null
          }
        })
      // Shown only after the field is assigned, so onActivityResult can reach this helper while
      // the chooser is open.
      sChoosePhotoHelper!!.show()
    }

    /**
     * Emit an event from the provided [viewLayout]
     * @param viewLayout the virtual view that emit the event
     * @param name the name of the event
     * @param arguments the payload to send
     */
    fun emitEvent(viewLayout: IbitWebViewLayout, name: String, arguments: WritableMap) {
      (viewLayout.context as ReactContext).getJSModule(RCTEventEmitter::class.java)
        .receiveEvent(viewLayout.id, name, arguments)
    }

    /**
     * The host activity must call this from its own onActivityResult; with no helper alive the
     * result is dropped.
     */
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
      sChoosePhotoHelper?.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Stored on the layout and read each time a context menu is built, so a change applies from the
   * next long press on.
   */
  @ReactProp(name = "disableContextMenu")
  fun disableContextMenu(viewLayout: IbitWebViewLayout, disable: Boolean) {
    viewLayout.disableContextMenu = disable
  }

  /**
   * Registering both names under the "bubbled" phase lets the JavaScript props onProgress and
   * onUrlChanged receive what emitEvent sends.
   */
  override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
    return MapBuilder.builder<String, Any>()
      .put(
        "onProgress",
        MapBuilder.of(
          "phasedRegistrationNames",
          MapBuilder.of(EVENT_BUBBLED, "onProgress")
        )
      )
      .put(
        "onUrlChanged",
        MapBuilder.of(
          "phasedRegistrationNames",
          MapBuilder.of(EVENT_BUBBLED, "onUrlChanged")
        )
      )
      .build()
  }

  /**
   * An empty array returns before CookieManager is touched; an entry lacking a non-empty domain,
   * key or value is skipped, and one like {domain: "example.com", key: "a", value: "1"} becomes
   * setCookie("example.com", "a=1").
   */
  @ReactProp(name = "cookies")
  fun setCookies(viewLayout: IbitWebViewLayout, cookies: ReadableArray) {
    if (cookies.size() == 0) return

    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    for (i in 0 until cookies.size()) {
      val map = cookies.getMap(i)
      if (map != null) {
        val domain = if (map.hasKey("domain")) map.getString("domain") else null
        val key = if (map.hasKey("key")) map.getString("key") else null
        val value = if (map.hasKey("value")) map.getString("value") else null
        if (!domain.isNullOrEmpty() && !key.isNullOrEmpty() && !value.isNullOrEmpty()) {
          cookieManager.setCookie(domain, "$key=$value")
        }
      }
    }
    // Before Lollipop, cookies reach the WebView only after CookieSyncManager syncs them.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.createInstance(viewLayout.context).sync()
    }
  }

  /**
   * Every new url prop value triggers a fresh load in the same WebView.
   */
  @ReactProp(name = "url")
  fun setUrl(viewLayout: IbitWebViewLayout, url: String) {
    viewLayout.webView.loadUrl(url)
  }

  @SuppressLint("SetJavaScriptEnabled")
  override fun createViewInstance(reactContext: ThemedReactContext): IbitWebViewLayout {
    // The WebView must be a direct child of this layout, because MyWebViewClient casts view.parent
    // back to IbitWebViewLayout.
    val layout = IbitWebViewLayout(reactContext)

    //  Get the current activity
    val activity = reactContext.currentActivity
    // Use either the current theme of the activity or the theme of the React context
    val theme = activity?.theme ?: reactContext.theme
    // Proxy the activity if it exists, otherwise the react context
    val contextProxy = reactContext.currentActivity ?: reactContext

    val webView = try {
      WebView(ContextThemeWrapper(contextProxy, theme))
    } catch (e: Exception) {
      // If building the WebView with the plain context throws, it is retried with a context made
      // from an empty Configuration under the same theme.
      WebView(ContextThemeWrapper(contextProxy.createConfigurationContext(Configuration()), theme))
    }
    layout.addView(webView)

    // Enable debugging
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
      (0 != reactContext.applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
    ) {
      try {
        // This switch is global to the process, so every WebView becomes debuggable, but only when
        // the app itself is flagged debuggable; a RuntimeException here is ignored.
        WebView.setWebContentsDebuggingEnabled(true)
      } catch (ignored: RuntimeException) {
      }
    }

    // Function to save Base64 data to phone storage (Gallery)
    val saveBase64ToFile = { fileName: String, mimeType: String, base64String: String ->
      val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // On Q and later the image row is inserted with IS_PENDING set to 1, so other apps do not
        // see it until the bytes are written and the flag is set back to 0.
        val values = ContentValues().apply {
          put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
          put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
          put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
          put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val resolver = reactContext.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values)
        // A null insert result writes nothing; a null output stream skips the write but still
        // clears the pending flag.
        if (uri != null) {
          resolver.openOutputStream(uri)?.use { it.write(decodedBytes) }
          values.clear()
          values.put(MediaStore.MediaColumns.IS_PENDING, 0)
          resolver.update(uri, values, null, null)
        }
      } else {
        // Before Q the bytes go straight into the public Pictures folder; any error is printed and
        // swallowed, leaving the save silently undone.
        var outputStream: FileOutputStream? = null
        try {
          // A name that is taken gets a number, as MediaStore does, so an earlier save is kept.
          var file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName)
          var copy = 1
          // If "deposit_image.jpg" exists the next name tried is "deposit_image (1).jpg", then
          // "deposit_image (2).jpg", until a free name is found.
          while (file.exists()) file = File(file.parentFile, "${fileName.substringBeforeLast('.')} (${copy++}).${fileName.substringAfterLast('.')}")
          file.createNewFile()
          outputStream = FileOutputStream(file)
          outputStream.write(decodedBytes)
          outputStream.close()
          // Scanning the new file makes it visible to gallery apps without waiting for a media
          // rescan.
          MediaScannerConnection.scanFile(reactContext, arrayOf(file.absolutePath), arrayOf(mimeType), null)
        } catch (e: Exception) {
          e.printStackTrace()
        } finally {
          outputStream?.close()
        }
      }
    }

    // Main function to handle the download
    val downloadFile = { url: String? ->
      url?.let { Uri.parse(it) }?.let { uri ->
        val urlString = uri.toString()

        // A null url does nothing; JPEG and PNG data URLs are decoded from the text after the
        // prefix and saved under fixed names, while ordinary URLs go to DownloadManager.
        if (urlString.startsWith("data:image/jpeg;base64,")) {
          saveBase64ToFile("deposit_image.jpg", "image/jpeg", urlString.substringAfter("data:image/jpeg;base64,"))
        } else if (urlString.startsWith("data:image/png;base64,")) {
          saveBase64ToFile("deposit_image.png", "image/png", urlString.substringAfter("data:image/png;base64,"))
        } else if (!urlString.startsWith("data:")) {
          // Other data: URLs are not handed to the download manager
          val fileName = URLUtil.guessFileName(url, null, null)
          // The system downloader fetches the URL itself and saves it in the public Pictures
          // folder under a name guessed from the URL.
          val request = DownloadManager.Request(uri)
          request.allowScanningByMediaScanner()
          request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName)
          request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
          val downloadManager = reactContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
          downloadManager.enqueue(request)
        }
      }
    }

    //  Override on create context menu
    webView.setOnCreateContextMenuListener { menu, _, _ ->

      if (layout.disableContextMenu) {
        // Returning without adding an item leaves the menu empty, so no save option appears.
        return@setOnCreateContextMenuListener
      }

      // The hit test describes the element under the long press; only plain images and images
      // inside links get the save item.
      val result = webView.hitTestResult

      if (result != null &&
        (result.type == WebView.HitTestResult.IMAGE_TYPE ||
          result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
        // The item id is Menu.FIRST and its title comes from the save string resource.
        val item = menu?.add(
          Menu.NONE,
          CONTEXT_MENU_ID_DOWNLOAD_IMAGE,
          Menu.NONE,
          R.string.save
        )

        item?.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
          override fun onMenuItemClick(item: MenuItem): Boolean {
            try {
              // The hit test is read again at click time, and its extra holds the image URL for
              // these image types.
              val details = webView.hitTestResult ?: return true
              val url = details.extra

              // From M up to Android 12, storage permission is requested first and the download runs
              // only when the result is "granted"; every rejection is ignored. Android 13 never
              // grants it, and saves without it.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // If the permissions module is not found the request is skipped and nothing is
                // saved.
                reactContext.getNativeModule(PermissionsModule::class.java)?.requestPermission(
                  Manifest.permission.WRITE_EXTERNAL_STORAGE,
                  object : Promise {
                    override fun resolve(value: Any?) {
                      if (value == null) return
                      // Any resolved value other than the string "granted", such as a denial,
                      // leaves the download undone.
                      if (value == "granted") {
                        downloadFile(url)
                      }
                    }
                    override fun reject(code: String?, userInfo: WritableMap) {}
                    override fun reject(code: String?, message: String?) {}
                    override fun reject(code: String?, message: String?, userInfo: WritableMap) {}
                    override fun reject(code: String?, message: String?, throwable: Throwable?) {}
                    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {}
                    override fun reject(code: String?, throwable: Throwable?) {}
                    override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) {}
                    override fun reject(throwable: Throwable?) {}
                    override fun reject(throwable: Throwable?, userInfo: WritableMap?) {}
                    override fun reject(message: String?) {}
                  })
              } else {
                downloadFile(url)
              }
            } catch (ignored: Exception) {
            }
            // The click is always reported as handled, even when the save failed inside the try.
            return true
          }
        })
      }
    }

    // Attach web-view client & chrome client
    webView.webViewClient = MyWebViewClient()

    // Both settings are needed for the page's window.open and target-blank links to reach
    // onCreateWindow below.
    webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
    webView.settings.setSupportMultipleWindows(true)

    webView.webChromeClient = object : WebChromeClient() {
      // A popup gets a temporary WebView that is never shown to the user: its first navigation is
      // opened by an outside app through ACTION_VIEW, and then the temporary view is removed and
      // destroyed.
      override fun onCreateWindow(
        wv: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
      ): Boolean {
        if (wv != null && resultMsg != null) {
          val newWebView = WebView(wv.context)
          wv.addView(newWebView)
          (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
          // The new WebView must be placed in the transport before the message is sent, or the
          // popup has no view to load into.
          resultMsg.sendToTarget()
          newWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
              val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
              try {
                view?.context?.startActivity(browserIntent)
              } catch (ignored: Exception) {
              }
              // Teardown is posted to the parent's queue so the WebView is not destroyed while its
              // own shouldOverrideUrlLoading is still running.
              wv.post {
                wv.removeView(newWebView)
                view?.clearHistory()
                view?.clearCache(true)
                view?.onPause()
                view?.removeAllViews()
                view?.destroy()
              }
              return true
            }
          }
        }
        // True is returned even when the view or message is null, telling WebView a window was
        // created.
        return true
      }

      // Each progress value WebView reports, from 0 to 100, is sent to JavaScript as its own
      // onProgress event.
      override fun onProgressChanged(view: WebView?, newProgress: Int) {
        val event = Arguments.createMap().also { it.putInt("progress", newProgress) }
        emitEvent(layout, "onProgress", event)
      }

      // Returning true promises WebView that filePathCallback will be answered later, by onChoose
      // or onCancel.
      override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
      ): Boolean {
        sViewsValueCallbacks[layout] = filePathCallback
        initAndShowPhotoChooser(layout, reactContext)
        return true
      }

      // Follows the same flow as the three-argument form, keeping the single-Uri callback for this
      // layout.
      fun openFileChooser(filePathCallback: ValueCallback<Uri>, acceptType: String) {
        sViewsOldValueCallbacks[layout] = filePathCallback
        initAndShowPhotoChooser(layout, reactContext)
      }

      override fun openFileChooser(
        filePathCallback: ValueCallback<Uri>,
        acceptType: String,
        capture: String
      ) {
        sViewsOldValueCallbacks[layout] = filePathCallback
        initAndShowPhotoChooser(layout, reactContext)
      }
    }

    webView.settings.javaScriptEnabled = true

    val cookieManager = CookieManager.getInstance()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // From Lollipop on, third-party cookies are off per WebView by default and are turned on
      // here for this one.
      cookieManager.setAcceptThirdPartyCookies(webView, true)
    }

    // Enable DOM storage and zoom controls
    webView.settings.domStorageEnabled = true
    // Pinch zoom works while the on-screen zoom buttons stay hidden.
    webView.settings.builtInZoomControls = true
    webView.settings.displayZoomControls = false

    // Allow webview to access file content
    webView.settings.allowContentAccess = true
    webView.settings.allowFileAccess = true
    // Pages loaded from file URLs may not read other files or other origins, even though file and
    // content access are on.
    webView.settings.allowUniversalAccessFromFileURLs = false
    webView.settings.allowFileAccessFromFileURLs = false
    // Pages are laid out to their viewport meta tag and start zoomed out to fit the screen width.
    webView.settings.useWideViewPort = true
    webView.settings.loadWithOverviewMode = true
    webView.settings.cacheMode = WebSettings.LOAD_DEFAULT

    return layout
  }

  /**
   * Removing this layout's pending callbacks keeps the shared maps from holding dropped views.
   */
  override fun onDropViewInstance(layout: IbitWebViewLayout) {
    super.onDropViewInstance(layout)
    sViewsValueCallbacks.remove(layout)
    sViewsOldValueCallbacks.remove(layout)

    // Restart input on keyboard after closing webview
    val inputMethodManager = layout.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The keyboard's input connection is reset, since the WebView being dropped may have held the
    // focused input.
    inputMethodManager.restartInput(layout.webView)
  }

  override fun getName() = "RNIbitWebView"

  /**
   * Every navigation is reported to JavaScript as onUrlChanged and returns true, so WebView never
   * loads a URL on its own; only URLs beginning with "http", which also covers "https", are then
   * loaded here, while one such as "mailto:x" is only reported.
   */
  class MyWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
      val event = Arguments.createMap().also {
        it.putString("url", url)
      }
      val layout = view.parent as IbitWebViewLayout
      emitEvent(layout, "onUrlChanged", event)
      if(url.startsWith("http")) {
        view.loadUrl(url)
      }
      return true
    }

  }
}
