/*
 * Hosts a WebView as this layout's first child, prefixes and runs scripts in it, and tears it down
 * when the layout leaves the window. Callers reach the WebView only through the webView getter, so
 * the child must be added before any script call or detach.
 */
package com.dalroren.react_native_ibit_webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout

class IbitWebViewLayout: FrameLayout {
    var disableContextMenu: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The cast runs on every access, so if child 0 is missing or is not a WebView the access
     * throws.
     */
    val webView: WebView
            get() = getChildAt(0) as WebView

    private fun destroyWebView() {
        val webView = this.webView

        webView.clearHistory()
        webView.clearCache(true)
        // The WebView is paused and emptied before destroy, because it must not be used after
        // destroy.
        webView.onPause()
        webView.removeAllViews()
        webView.destroy()
    }

    fun callJavascript(script: String, cb: ((String) -> Unit)?) {
        var js = script
        // "1+1" becomes "javascript:1+1", while a script that already starts with the prefix is
        // passed unchanged, so the prefix is never doubled.
        if (!js.startsWith(JS_PREFIX)) {
            js = "$JS_PREFIX$js"
        }

        // With a null cb the script still runs, but its result is dropped.
        this.webView.evaluateJavascript(js, if (cb != null) ValueCallback<String> { cb.invoke(it) } else null)
    }

    override fun onDetachedFromWindow() {
        // The WebView is destroyed before super runs, so any later use of webView on this layout
        // is invalid.
        destroyWebView()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val JS_PREFIX = "javascript:"
    }
}
