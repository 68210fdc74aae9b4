/*
 * Drives the app under Robolectric the way Android and React Native would, then feeds it
 * call-script lines. Construction runs in declaration order. The manifest's providers are made
 * first, then MainActivity is set up, then one ReactApplicationContext is shared by every module
 * and view manager that the application's packages create; these are all registered before any is
 * initialized. run() picks a handler by the line's first word, after putting the trading server's
 * URL in place of ${WS}. The views map, keyed by React tag, is filled by view lines and read by
 * touch and web lines, so a tag needs a view line first.
 */
package com.dalroren.app

import android.app.Instrumentation
import android.app.Service
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.graphics.SurfaceTexture
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.ViewGroup
import com.appsflyer.AppsFlyerLib
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.permissions.PermissionsModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.ViewManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.huawei.hms.push.HmsMessageService
import android.view.View
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tradingserver.TradingServer
import java.time.Duration

/**
 * React Native's part, and no more: under Robolectric (Android) it takes the Application, creates
 * the manifest's providers, starts MainActivity, makes the ReactApplicationContext, creates every
 * package's modules and view managers, initializes them, and runs call-script lines against them.
 */
class Host {
    /**
     * The manifest's providers, created as Android does (before any activity, with the Application
     * as their context). Robolectric creates none and has already run Application.onCreate.
     */
    val providers = RuntimeEnvironment.getApplication().let { app ->
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().map { info ->
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).also { it.attachInfo(app, info) }
        }
    }
    /**
     * setup() takes the activity through create, start and resume; being declared after providers,
     * it is built only once they exist.
     */
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * The cast fails if the manifest names another Application class.
     */
    val application = activity.application as MainApplication
    /**
     * Every module, view manager and ThemedReactContext made here shares this one context.
     */
    val context = ReactApplicationContext(application)
    /**
     * Filled in package order and, within a package, in the order the package returns them;
     * module(name) takes the first match in this order.
     */
    val modules = ArrayList<NativeModule>()
    val viewManagers = ArrayList<ViewManager<*, *>>()
    /**
     * React tag to the view made for it by a view line.
     */
    val views = HashMap<Int, View>()
    /** The WebSocket server replacement; call-script lines name its ws:// URL as ${WS}. */
    val server = TradingServer().startAndWait()
    /**
     * Made on the first web line only; it keeps its own counts of downloads and inserts already
     * reported.
     */
    private val web by lazy { WebPage(this) }

    init {
        // Snapshot of live threads, so the threads that module initialization starts can be told
        // apart afterwards.
        val threads = Thread.getAllStackTraces().keys
        // Resumed with the activity before any module exists, so modules asking the context for
        // its activity get MainActivity.
        context.onHostResume(activity)
        // These two are registered on the context only and are not added to modules, so
        // module(name) and call() never find them.
        context.registerNativeModule(UIManagerModule())
        context.registerNativeModule(PermissionsModule(context))
        // packages builds a new list on each read; it is read once here.
        for (pkg in application.packages) {
            modules += pkg.createNativeModules(context)
            viewManagers += pkg.createViewManagers(context)
        }
        for (module in modules) {
            context.registerNativeModule(module)
            // Events such a module emits go to context.emitToJs as (name, payload), and args[0]
            // must be the event name as a String.
            if (module is TurboModule && module is ReactContextBaseJavaModule) {
                module.setEventEmitterCallback(Callback { args -> context.emitToJs(args[0] as String, args[1]) })
            }
        }
        // Runs only after every module is registered, so a module looking up another during
        // initialize() finds it.
        modules.forEach { it.initialize() }
        // The plot module unpacks its assets on a thread of its own; a view made at once reads them.
        (Thread.getAllStackTraces().keys - threads).filter { it.name.startsWith("Thread-") }
            .forEach { it.join(5000) }
    }

    /**
     * Throws NoSuchElementException when no module has that name.
     */
    fun module(name: String) = modules.first { it.name == name }

    /** Lets loopers and threads run for about ms milliseconds, on the real and the looper clock. */
    fun runFor(ms: Long) {
        // Each pass advances the main looper clock by 10 ms and sleeps 10 ms of real time, so
        // background threads progress too. runFor(200) makes about 20 passes, and 0 still makes
        // one.
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Runs one call-script line; prints what it did. */
    fun run(line: String) {
        // Blank lines and lines starting with # do nothing.
        val text = line.trim().replace("\${WS}", server.url)
        if (text.isEmpty() || text.startsWith("#")) return
        println("> $text")
        // "wait 500" gives word "wait" and rest "500". A line with no space gives an empty rest.
        // "Plot.setX [1]" has a dot in its word, so it reaches call().
        val word = text.substringBefore(' ')
        val rest = text.substringAfter(' ', "").trim()
        when {
            word == "wait" -> runFor(rest.toLong())
            word == "view" -> view(rest)
            // rest must be an enum constant name such as ON_START, or valueOf throws.
            word == "lifecycle" -> ProcessLifecycleOwner.get().lifecycle.handleLifecycleEvent(Lifecycle.Event.valueOf(rest))
            word == "load" -> server.load(JSONObject(rest))
            word == "touch" -> touch(rest)
            // "appsflyer deeplink {json}" goes to onAppOpenAttribution, and any other first word
            // goes to onConversionDataSuccess. The JSON after that first word becomes the string
            // map.
            word == "appsflyer" -> AppsFlyerLib.getInstance().listener.let { listener ->
                val map = strings(rest.substringAfter(' '))
                if (rest.startsWith("deeplink")) listener.onAppOpenAttribution(map) else listener.onConversionDataSuccess(map)
            }
            // "googleDeferredDeeplink <link> <n>" passes the link, with n parsed as a Long.
            word == "googleDeferredDeeplink" -> rest.split(' ').let { FirebaseAnalytics.deliverDeferredDeeplink(application, it[0], it[1].toLong()) }
            // Every matching service is created afresh for each line.
            word == "fcmToken" -> pushServices("com.google.firebase.MESSAGING_EVENT").forEach { (it as FirebaseMessagingService).onNewToken(rest) }
            word == "fcmMessage" -> pushServices("com.google.firebase.MESSAGING_EVENT").forEach {
                (it as FirebaseMessagingService).onMessageReceived(RemoteMessage(strings(rest)))
            }
            word == "hmsToken" -> pushServices("com.huawei.push.action.MESSAGING_EVENT").forEach { (it as HmsMessageService).onNewToken(rest) }
            // "activityResult <requestCode> <resultCode> [intent]". Without the third part, "{}"
            // gives an intent with no action and no extras.
            word == "activityResult" -> rest.split(' ', limit = 3).let {
                shadowOf(activity).callOnActivityResult(it[0].toInt(), it[1].toInt(), intent(it.getOrElse(2) { "{}" }))
            }
            // "set pkg.Cls.FIELD value" sets a public static field, since the receiver is null.
            word == "set" -> rest.split(' ', limit = 2).let { (name, value) ->
                val field = Class.forName(name.substringBeforeLast('.')).getField(name.substringAfterLast('.'))
                // The value is parsed as a one-element JSON array, so 5 gives a number that
                // convert fits to the field's type, and "a" in quotes gives a String.
                field.set(null, convert(field.type, JSONArray("[$value]").get(0)))
            }
            word == "newIntent" -> Instrumentation().callActivityOnNewIntent(activity, intent(rest))
            // Only replaces the activity's intent; no lifecycle callback runs.
            word == "launchIntent" -> activity.intent = intent(rest)
            // The same package name goes in both installer arguments.
            word == "installer" -> shadowOf(application.packageManager).setInstallSourceInfo(application.packageName, rest, rest)
            word == "push" -> server.push(rest)
            word == "grant" -> shadowOf(application).grantPermissions(rest)
            word == "web" -> web.run(rest)
            // Empty args mean an empty array, so every parameter other than a Promise gets a null,
            // 0 or false default from convert.
            word.contains('.') -> call(word.substringBefore('.'), word.substringAfter('.'), JSONArray(rest.ifEmpty { "[]" }))
            else -> throw IllegalArgumentException("Unknown line: $text")
        }
    }

    /** Prints the activities the app started since the last report, as Android was asked to start them. */
    fun reportStartedActivities() {
        while (true) {
            // Each call removes the intent it returns, so a later report prints only activities
            // started since.
            val started = shadowOf(activity).nextStartedActivityForResult ?: break
            // Filled for chooser intents, which wrap the target in EXTRA_INTENT and may carry
            // EXTRA_INITIAL_INTENTS.
            val inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            val initial = started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)
            println("startActivity ${started.requestCode} ${started.intent}" + (inner?.let { " $it" } ?: "") + (initial?.joinToString("") { " $it" } ?: ""))
        }
    }

    /** A JSON object's values as strings, as an SDK hands data to the app. */
    private fun strings(json: String) = JSONObject(json).let { o -> o.keys().asSequence().associateWith { o.getString(it) } }

    /** The enabled services the manifest declares for a push SDK's action, created as Android starts them. */
    @Suppress("UNCHECKED_CAST")
    private fun pushServices(action: String) = application.packageManager
        .queryIntentServices(Intent(action).setPackage(application.packageName), 0)
        .map { Robolectric.buildService(Class.forName(it.serviceInfo.name) as Class<Service>).create().get() }

    /** [action] <json extras>: an intent such as a notification tap delivers; a URI alone: a link to view. */
    private fun intent(rest: String) = if ('{' !in rest) Intent(Intent.ACTION_VIEW, Uri.parse(rest))
        else Intent(rest.substringBefore('{').trim().ifEmpty { null }).apply {
            // Extras run from the first { to the end, and the text before it is the action; blank
            // text means a null action. Every extra is stored as a String, because getString
            // converts numbers and booleans.
            val extras = JSONObject(rest.substring(rest.indexOf('{')))
            extras.keys().forEach { putExtra(it, extras.getString(it)) }
        }

    /** view <ViewManagerName> <tag> <props json>: creates the view once, then sets its props. */
    @Suppress("UNCHECKED_CAST")
    private fun view(rest: String) {
        // "view PlotView 7 {...}" gives manager name, tag and props, and missing props mean {}.
        val parts = rest.split(' ', limit = 3)
        val manager = viewManagers.first { it.name == parts[0] } as ViewManager<View, *>
        val tag = parts[1].toInt()
        var created = false
        // created becomes true only when getOrPut runs the lambda, so a second line with the same
        // tag just updates props.
        val view = views.getOrPut(tag) { created = true; manager.createView(tag, ThemedReactContext(context, activity)) }
        manager.updateProperties(view, toMap(JSONObject(parts.getOrElse(2) { "{}" })))
        // Laid out, a TextureView (the plot) gets its surface from the system.
        if (created) textureViews(view).forEach { it.surfaceTextureListener?.onSurfaceTextureAvailable(SurfaceTexture(false), 1080, 720) }
    }

    /**
     * Depth-first search of the whole subtree; a view that is neither a TextureView nor a group
     * gives nothing.
     */
    private fun textureViews(view: View): List<TextureView> = if (view is TextureView) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { textureViews(view.getChildAt(it)) } else emptyList()

    /** touch <tag> <down|move|up|pointerDown|pointerUp> <x> <y> [<x2> <y2>]: a finger (two for a pinch) on a view's TextureView. */
    private fun touch(rest: String) {
        val parts = rest.split(' ')
        val xy = parts.drop(2).map { it.toFloat() }
        // Two numbers per finger, with pointer ids 0 and 1. "touch 7 pointerDown 10 20 30 40"
        // makes two pointers at (10,20) and (30,40).
        val props = Array(xy.size / 2) { i -> MotionEvent.PointerProperties().apply { id = i } }
        val coords = Array(xy.size / 2) { i -> MotionEvent.PointerCoords().apply { x = xy[2 * i]; y = xy[2 * i + 1] } }
        // The list index is the MotionEvent action: down 0, up 1, move 2, pointerDown 5, pointerUp
        // 6. The pointer actions also get index 1 shifted in, so they act on the second finger.
        val action = listOf("down", "up", "move", "", "", "pointerDown", "pointerUp").indexOf(parts[1]) +
            (if (parts[1].startsWith("pointer")) 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT else 0)
        val time = SystemClock.uptimeMillis()
        // Throws if the tag has had no view line.
        textureViews(views[parts[0].toInt()]!!).forEach {
            it.dispatchTouchEvent(MotionEvent.obtain(time, time, action, props.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
    }

    /** Module.method <json args>: the @ReactMethod found by name; a Promise argument prints how it settles. */
    fun call(moduleName: String, methodName: String, args: JSONArray): Any? {
        // Methods are looked up on the module's class and then each superclass, and the first
        // method with that name and @ReactMethod is used.
        val module = module(moduleName)
        // A TurboModule's @ReactMethod annotations are on its spec's declarations, which the module overrides.
        val method = generateSequence<Class<*>>(module.javaClass) { it.superclass }.flatMap { it.declaredMethods.asSequence() }
            .first { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }
        // Only non-Promise parameters use up JSON args. For (String, Promise) with ["a"], the
        // String gets "a" and the Promise is made here.
        var next = 0
        val values = method.parameterTypes.map { type ->
            if (type == Promise::class.java) PromiseImpl(
                Callback { println("resolve ${json(it[0])}") },
                Callback { println("reject ${it[0]} ${it[1]}") })
            else convert(type, args.opt(next++))
        }
        val result = method.invoke(module, *values.toTypedArray())
        // Only synchronous methods print their return; the result is still returned to the caller
        // either way.
        if (method.getAnnotation(ReactMethod::class.java)!!.isBlockingSynchronousMethod) println("return ${json(result)}")
        return result
    }

    companion object {
        /**
         * A missing or JSON null value gives false for boolean and 0 for the other primitive
         * types, through the recursive call, and null for boxed and object types. Numbers are
         * narrowed, so 2.7 for an Int gives 2. Strings and booleans pass through unchanged.
         */
        fun convert(type: Class<*>, value: Any?): Any? = when {
            value == null || value == JSONObject.NULL -> if (type == Boolean::class.javaPrimitiveType) false
                else if (type.isPrimitive) convert(type, 0) else null
            type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as Number).toInt()
            type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (value as Number).toLong()
            type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as Number).toDouble()
            type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (value as Number).toFloat()
            type == ReadableMap::class.java -> toMap(value as JSONObject)
            type == ReadableArray::class.java -> toArray(value as JSONArray)
            else -> value
        }

        /**
         * Every number becomes a double, as in JavaScript. Strings and any other values are stored
         * through toString.
         */
        fun toMap(json: JSONObject): JavaOnlyMap = JavaOnlyMap().also { map ->
            json.keys().forEach { key ->
                when (val v = json.get(key)) {
                    JSONObject.NULL -> map.putNull(key)
                    is Boolean -> map.putBoolean(key, v)
                    is Number -> map.putDouble(key, v.toDouble())
                    is JSONObject -> map.putMap(key, toMap(v))
                    is JSONArray -> map.putArray(key, toArray(v))
                    else -> map.putString(key, v.toString())
                }
            }
        }

        /**
         * Same rules as toMap, for array elements.
         */
        fun toArray(json: JSONArray): JavaOnlyArray = JavaOnlyArray().also { array ->
            for (i in 0 until json.length()) {
                when (val v = json.get(i)) {
                    JSONObject.NULL -> array.pushNull()
                    is Boolean -> array.pushBoolean(v)
                    is Number -> array.pushDouble(v.toDouble())
                    is JSONObject -> array.pushMap(toMap(v))
                    is JSONArray -> array.pushArray(toArray(v))
                    else -> array.pushString(v.toString())
                }
            }
        }

        /**
         * Strings print quoted and escaped; everything else prints through toString.
         */
        fun json(value: Any?): String = when (value) {
            null -> "null"
            is String -> JSONObject.quote(value)
            else -> value.toString()
        }
    }
}
