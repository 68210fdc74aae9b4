package com.dalroren.app

import android.app.DownloadManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.android.internal.view.menu.ContextMenuBuilder
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * The web engine's part, which Robolectric's WebView leaves out (it keeps what it is told but runs
 * no page): `web <tag> <what> [arg]` gives the view's WebView what its page would.
 * - load: the page the WebView was last told to load loads (progress) and enters its history.
 * - link <url>: the user taps a link; the page the app then loads, loads.
 * - popup <url>: the page opens a window (window.open) on url.
 * - script <json>: the last script evaluated gives json.
 * - longPress <{"type":n,"extra":url}>: a long press where the hit test gives that; the context
 *   menu is made as the window makes it, printed, and its first item tapped.
 * - fileChooser: a file input is tapped; the files the page gets are printed.
 * Then what the app asked of Android is printed: activities started, downloads, gallery inserts.
 */
class WebPage(private val host: Host) {
    private var downloads = 0
    private var inserts = 0

    fun run(rest: String) {
        val parts = rest.split(' ', limit = 3)
        val webView = (host.views.getValue(parts[0].toInt()) as ViewGroup).getChildAt(0) as WebView
        val arg = parts.getOrElse(2) { "" }
        when (parts[1]) {
            "load" -> load(webView)
            "link" -> { shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, arg); load(webView) }
            "popup" -> popup(webView, arg)
            "script" -> shadowOf(webView).lastEvaluatedJavascriptCallback?.onReceiveValue(arg)
            "longPress" -> longPress(webView, JSONObject(arg))
            "fileChooser" -> shadowOf(webView).webChromeClient.onShowFileChooser(webView, { println("files ${it?.toList()}") }, null)
            else -> throw IllegalArgumentException("Unknown web event: ${parts[1]}")
        }
        host.runFor(50)
        report()
    }

    private fun load(webView: WebView) {
        val url = shadowOf(webView).lastLoadedUrl ?: return
        val history = webView.copyBackForwardList()
        if (history.size > 0 && history.currentItem?.url == url) return
        listOf(10, 60, 100).forEach { shadowOf(webView).webChromeClient.onProgressChanged(webView, it) }
        shadowOf(webView).pushEntryToHistory(url)
    }

    private fun popup(webView: WebView, url: String) {
        val opened = Handler(Looper.getMainLooper()) { msg ->
            val window = (msg.obj as WebView.WebViewTransport).webView
            shadowOf(window).webViewClient.shouldOverrideUrlLoading(window, url)
        }
        shadowOf(webView).webChromeClient.onCreateWindow(webView, false, true, opened.obtainMessage(0, webView.WebViewTransport()))
    }

    private fun longPress(webView: WebView, hit: JSONObject) {
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(hit.getInt("type"), hit.getString("extra")))
        val menu = ContextMenuBuilder(webView.context)
        webView.createContextMenu(menu)
        println("menu ${(0 until menu.size()).map { menu.getItem(it).title }}")
        if (menu.size() > 0) menu.performIdentifierAction(menu.getItem(0).itemId, 0)
    }

    private fun report() {
        host.reportStartedActivities()
        val dm = shadowOf(host.application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        while (downloads < dm.requestCount) {
            val request = shadowOf(dm.getRequest((downloads++).toLong()))
            println("download ${request.uri} -> ${request.destination}")
        }
        val statements = shadowOf(host.application.contentResolver).insertStatements
        while (inserts < statements.size) println("gallery insert ${statements[inserts++].contentValues}")
    }
}
