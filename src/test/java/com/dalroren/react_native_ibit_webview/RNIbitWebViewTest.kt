/*
 * Drives the web view package through host lines: "view" creates or updates a view by tag and
 * props, "web" lines stand for page events such as load, link, popup, script and longPress, and
 * "activityResult" delivers results. Every test uses tag 7 and the page URL below. Module calls
 * take a PromiseImpl whose outcome settled collects after a short host run. Image saving is
 * checked across SDK levels by overriding Build.VERSION.SDK_INT only for the duration of given
 * lines. File upload goes through the WebChromeClient's chooser and a 4701 activity result.
 */
package com.dalroren.react_native_ibit_webview

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.WebView
import com.android.internal.view.menu.ContextMenuBuilder
import com.dalroren.app.Host
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RNIbitWebViewTest {
    private val host = Host()
    private val module = host.module("RNIbitWebView") as RNIbitWebViewModule
    private val page = "http://127.0.0.1:8080/deposit"

    /**
     * props is pasted after the url entry, so it must begin with a comma.
     */
    private fun show(props: String = ""): WebView {
        host.run("""view RNIbitWebView 7 {"url":"$page"$props}""")
        host.run("web 7 load")
        return (host.views[7] as IbitWebViewLayout).webView
    }

    /**
     * url values are read as strings, all other keys as ints.
     */
    private fun events(name: String, key: String) =
        host.context.jsEvents.filter { it[0] == name }.map { (it[1] as ReadableMap).run { if (key == "url") getString(key) else getInt(key) } }

    /**
     * Resolve records its value and reject records "reject" plus its first argument; after the 30
     * ms run an empty list means the call has not settled.
     */
    private fun settled(call: (PromiseImpl) -> Unit): MutableList<Any?> {
        val got = mutableListOf<Any?>()
        call(PromiseImpl(Callback { got += it[0] }, Callback { got += "reject ${it[0]}" }))
        host.runFor(30)
        return got
    }

    /** Runs the host lines as on that Android version. */
    private fun onAndroid(sdk: Int, vararg lines: String) {
        // The real value is restored in finally, so a failing line cannot leave later lines or
        // tests on the forced version.
        val actual = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        try {
            lines.forEach { host.run(it) }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", actual)
        }
    }

    /**
     * A menu of size 0 means the view added no items for that hit.
     */
    private fun menuOf(webView: WebView, type: Int, url: String): ContextMenuBuilder {
        shadowOf(webView).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(type, url))
        return ContextMenuBuilder(webView.context).also { webView.createContextMenu(it) }
    }

    @Test
    fun propsEventsAndPopups() {
        // The cookie with an empty value is not set, so only sid=abc is read back.
        val webView = show(""","cookies":[{"domain":"127.0.0.1","key":"sid","value":"abc"},{"domain":"127.0.0.1","key":"lang","value":""}]""")
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        assertEquals("sid=abc", CookieManager.getInstance().getCookie("127.0.0.1"))
        // After the load the last progress event is 100.
        assertEquals(100, events("onProgress", "progress").last())

        host.run("web 7 link $page/card")
        host.run("web 7 link tel:+100200")
        // Both links are reported to JS, but only the http link is loaded in the view; the last
        // loaded URL stays $page/card.
        assertEquals(listOf("$page/card", "tel:+100200"), events("onUrlChanged", "url"))
        assertEquals("$page/card", shadowOf(webView).lastLoadedUrl)

        // The popup needs the view attached so an activity can be started.
        host.activity.setContentView(host.views[7]) // on screen, as React Native puts it
        host.run("web 7 popup https://example.org/help")
        val started = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/help", started.dataString)
        // The popup opens outside the app and adds no child window to the web view.
        assertEquals(0, webView.childCount)

        // Updating props under the same tag turns the context menu off, so an image hit gets no
        // items.
        host.run("""view RNIbitWebView 7 {"disableContextMenu":true}""")
        assertEquals(0, menuOf(webView, WebView.HitTestResult.IMAGE_TYPE, "$page/a.png").size())
    }

    @Test
    fun scriptsHistoryAndReset() {
        val webView = show()
        val result = settled { module.callJavascript("document.title", 7, it) }
        // A script without the javascript: prefix gets it before evaluation.
        assertEquals("javascript:document.title", shadowOf(webView).lastEvaluatedJavascript)
        host.run("web 7 script \"Deposit\"")
        // The promise settles with the value sent by the script line.
        assertEquals(listOf("\"Deposit\""), result)

        assertEquals(listOf(false), settled { module.canGoBack(7, it) })
        host.run("web 7 link $page/card")
        assertEquals(listOf(true), settled { module.canGoBack(7, it) })
        // clearHistory makes canGoBack false again.
        module.clearHistory(7)
        assertEquals(listOf(false), settled { module.canGoBack(7, it) })
        module.reset("$page/start", 7)
        // The run lets the reset finish before checking the load and the cache clear.
        host.runFor(30)
        assertEquals("$page/start", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).wasClearCacheCalled())
    }

    @Test
    fun scriptAndHistoryRules() {
        val webView = show()
        // A script that already starts with javascript: is left as it is.
        settled { module.callJavascript("javascript:go()", 7, it) }
        assertEquals("javascript:go()", shadowOf(webView).lastEvaluatedJavascript)
        // An unknown tag: canGoBack and a script resolve null.
        assertEquals(listOf(null), settled { module.canGoBack(99, it) })
        assertEquals(listOf(null), settled { module.callJavascript("1", 99, it) })
    }

    @Test
    fun saveImageFromLongPress() {
        shadowOf(host.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val resolver = shadowOf(host.activity.contentResolver)
        val saved = ByteArrayOutputStream()
        // The row with id 1 under external images is where the saved image is expected to land.
        val image = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), 1)
        resolver.registerOutputStream(image, saved)
        val png = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)
        show()
        // Type 5 is WebView.HitTestResult.IMAGE_TYPE; its data URL is decoded and written through
        // MediaStore.
        host.run("""web 7 longPress {"type":5,"extra":"data:image/png;base64,${Base64.encodeToString(png, Base64.NO_WRAP)}"}""")
        assertEquals(image, resolver.updateStatements.last().uri)
        assertArrayEquals(png, saved.toByteArray())
        assertEquals("deposit_image.png", resolver.insertStatements.last().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        // The row is inserted as deposit_image.png and then updated with IS_PENDING 0, and the
        // bytes written match the decoded data.
        assertEquals(0, resolver.updateStatements.last().contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))

        // Type 8 is SRC_IMAGE_ANCHOR_TYPE; an http image goes to DownloadManager, named from the
        // URL's last path segment under Pictures.
        host.run("""web 7 longPress {"type":8,"extra":"$page/receipt.png"}""")
        val dm = shadowOf(host.application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val request = shadowOf(dm.getRequest(0))
        assertEquals(Uri.parse("$page/receipt.png"), request.uri)
        assertTrue(request.destination.toString().endsWith("Pictures/receipt.png"))
    }

    @Test
    fun imageSaveRules() {
        val webView = show()
        val resolver = shadowOf(host.application.contentResolver)
        val dm = shadowOf(host.application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Storage not granted: up to Android 12 the save is asked for and nothing is written.
        onAndroid(Build.VERSION_CODES.S_V2, """web 7 longPress {"type":5,"extra":"data:image/png;base64,AAAA"}""")
        val requested = com.facebook.react.modules.permissions.PermissionsModule.requested
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, requested.last())
        assertTrue(resolver.insertStatements.isEmpty())
        // Android 13 on never grants it, and saves without asking.
        val asked = requested.size
        host.run("""web 7 longPress {"type":5,"extra":"data:image/png;base64,AAAA"}""")
        // The request count is unchanged, so nothing was asked for this time.
        assertEquals(asked, requested.size)
        assertEquals("image/png", resolver.insertStatements.single().contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))

        shadowOf(host.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A link that is not an image gets no menu; other data: URLs are not saved; JPEG is.
        assertEquals(0, menuOf(webView, WebView.HitTestResult.SRC_ANCHOR_TYPE, page).size())
        // A gif data URL is neither inserted nor sent to DownloadManager.
        host.run("""web 7 longPress {"type":5,"extra":"data:image/gif;base64,R0lGOD"}""")
        assertEquals(1, resolver.insertStatements.size)
        assertEquals(0, dm.requestCount)
        host.run("""web 7 longPress {"type":5,"extra":"data:image/jpeg;base64,/9j/"}""")
        assertEquals("image/jpeg", resolver.insertStatements.last().contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // Before Android 10 the file goes to Pictures; a second save keeps the first under a numbered name.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        onAndroid(Build.VERSION_CODES.P, """web 7 longPress {"type":5,"extra":"data:image/png;base64,AAAA"}""",
            """web 7 longPress {"type":5,"extra":"data:image/png;base64,AQID"}""")
        // AAAA decodes to three zero bytes and AQID to 1, 2, 3, so each file is told apart by its
        // content.
        assertArrayEquals(byteArrayOf(0, 0, 0), File(pictures, "deposit_image.png").readBytes())
        assertArrayEquals(byteArrayOf(1, 2, 3), File(pictures, "deposit_image (1).png").readBytes())
    }

    private fun chooseFile(webView: WebView): MutableList<List<Uri>?> {
        val files = mutableListOf<List<Uri>?>()
        // The callback records the chosen URIs, or null when the chooser ends without a file.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { files += it?.toList() }, null)
        return files
    }

    @Test
    fun fileUploadFromCameraOrGallery() {
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)
        val webView = show()
        val fromCamera = chooseFile(webView)
        val chooser = shadowOf(host.activity).nextStartedActivityForResult
        // The chooser is started under 4701.
        assertEquals(4701, chooser.requestCode)
        val camera = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)!!.single()
        val output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The camera's output URI comes from the app's file provider authority.
        assertEquals("com.dalroren.app.webview.files", output.authority)
        // An OK result with no data URI means the camera photo was taken.
        host.run("activityResult 4701 -1 {}")
        val photo = File(host.application.cacheDir, "photos/" + output.lastPathSegment)
        // The photo is handed back as a file URI under cacheDir/photos with the output's last
        // segment as its name.
        assertEquals(listOf(listOf(Uri.fromFile(photo))), fromCamera)

        val picked = Uri.parse("content://media/external/images/media/3")
        shadowOf(host.application.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        val fromGallery = chooseFile(webView)
        host.run("activityResult 4701 -1 $picked")
        // A gallery pick is copied into a local file, whose path is handed back and holds the same
        // bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3), File(fromGallery.single()!!.single().path!!).readBytes())

        val cancelled = chooseFile(webView)
        host.run("activityResult 4701 ${Activity.RESULT_CANCELED} {}")
        // A cancel reports null to the page.
        assertEquals(listOf(null), cancelled)
        // After the chooser ends the static helper is cleared.
        assertNull(RNIbitWebViewManager.sChoosePhotoHelper)
    }

    @Test
    fun fileUploadRules() {
        val webView = show()
        // No camera permission: it is asked for, and the chooser offers the gallery alone.
        val files = chooseFile(webView)
        // Without camera permission the chooser asks for CAMERA and offers only the gallery.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(host.activity).lastRequestedPermission.requestedPermissions)
        assertFalse(shadowOf(host.activity).nextStartedActivityForResult.intent.hasExtra(Intent.EXTRA_INITIAL_INTENTS))
        // Another request's result is not the helper's; an unreadable pick cancels.
        host.run("activityResult 17 -1 {}")
        // A result with request code 17 leaves the callback untouched.
        assertEquals(emptyList<Any?>(), files)
        host.run("activityResult 4701 -1 content://media/external/images/media/404")
        // A content URI with nothing registered behind it cannot be read, so the page gets null.
        assertEquals(listOf(null), files)
    }
}
