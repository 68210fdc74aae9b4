package com.dalroren.react_native_ibit_utilities

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.dalroren.android_utils.messages.MobileServicesApplication

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Installer package names compared against the install source reported by the package manager.
 */
val GOOGLE_STORE_PACKAGE = "com.android.vending"

val HUAWEI_STORE_PACKAGE = "com.huawei.appmarket"

val OPPO_STORE_PACKAGE = "com.oppo.market"

val XIAOMI_STORE_PACKAGE = "com.xiaomi.market"

/**
 * React Native module class
 *
 */
class RNIbitUtilitiesModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(
    reactContext
) {

    /**
     * Match the JS value for setTimeout/setInterval ID's
     */
    private val mLastTimeoutId = AtomicLong()

    /**
     * Map of setTimeout/setInterval callbacks
     */
    private val mBackgroundTimerCallbacks = ConcurrentHashMap<Long, Runnable>()

    /**
     * Handler thread used for scheduling setTimeout/setInterval callbacks
     */
    private var mBackgroundTimerHandler: Handler? = null

    /**
     * Checks if the device is a tablet.
     *
     * @return `true` if the `is_tablet` resource is set else `false`.
     */
    private val isTablet: Boolean
        get() = reactContext.resources.getBoolean(R.bool.is_tablet)

    /**
     * Drops both the pending post and the map entry; an unknown or already-fired id is a no-op.
     * The JS id arrives as a Double and is truncated to Long to match the map key.
     */
    private fun clearBackgroundTimer(timerId: Double) {
        val id = timerId.toLong()
        val timerRunnable = mBackgroundTimerCallbacks[id]
        if (timerRunnable != null && mBackgroundTimerHandler != null) {
            mBackgroundTimerHandler!!.removeCallbacks(timerRunnable)
            // An interval run already under way on the timer thread reposts itself; removing it
            // once more on that thread drops the repost too.
            mBackgroundTimerHandler!!.let { handler -> handler.post { handler.removeCallbacks(timerRunnable) } }
        }
        mBackgroundTimerCallbacks.remove(id)
    }

    /**
     * Used before a new handler is installed and on teardown, so runnables queued on the old
     * looper never fire after this, and that looper's thread is quit. Clearing the handler means
     * later set calls fail until initialize runs again.
     */
    private fun stopAllBackgroundTimers() {
        for (id in mBackgroundTimerCallbacks.keys) {
            val timerRunnable = mBackgroundTimerCallbacks[id]
            if (mBackgroundTimerHandler == null) {
                continue
            }
            mBackgroundTimerHandler!!.removeCallbacks(timerRunnable!!)
        }
        mBackgroundTimerCallbacks.clear()
        mBackgroundTimerHandler?.looper?.quitSafely()
        mBackgroundTimerHandler = null
    }

    /**
     * Clears an interval timer
     *
     * .clearInterval uses the same function as .clearTimeout:
     * removing a timer removes it for both types.
     *
     * @param timerId An int previously returned by Javascript's .setInterval
     */
    @ReactMethod
    fun clearInterval(timerId: Double) {
        clearBackgroundTimer(timerId)
    }

    /**
     * Clears a timer
     *
     * @param timerId An int previously returned by Javascript's .setTimeout
     */
    @ReactMethod
    fun clearTimeout(timerId: Double) {
        clearBackgroundTimer(timerId)
    }

    /**
     * Exit the current App.
     */
    @ReactMethod
    fun exitApp() {
        Process.killProcess(Process.myPid())
    }

    /**
     * <pre>Returns the navigation bar height.
     *
     * There is not a public method to access the navigation bar height, so
     * we ned to get it directly using resources.</pre>
     *
     * @return the navigation bar height in pixels.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getNavbarHeight(): Int {
        try {
            val hasMenuKey = ViewConfiguration.get(reactContext).hasPermanentMenuKey()
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            // A permanent menu or back key is taken to mean hardware navigation, so no on-screen
            // bar is reported.
            if (hasMenuKey || hasBackKey) {
                return 0 // No navigation bar
            }
            val resources = reactContext.resources
            val isLandscape = resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
            val isTablet = isTablet
            // Phones in landscape read the bar's width resource, since the bar moves to the side;
            // tablets keep a bottom bar with its own landscape height.
            val idNavbarHeight: Int = if (isTablet) resources.getIdentifier(
                if (isLandscape) "navigation_bar_height_landscape" else "navigation_bar_height",
                "dimen",
                "android"
            ) else resources.getIdentifier(
                if (isLandscape) "navigation_bar_width" else "navigation_bar_height",
                "dimen",
                "android"
            )
            // getIdentifier returns 0 when the resource is missing, which falls through to the
            // default of 0.
            if (idNavbarHeight > 0) {
                return resources.getDimensionPixelSize(idNavbarHeight)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return 0
    }

    /**
     * <pre>Hide the current keyboard displayed.
     *
     * To close the keyboard from any component, we need to perform this method
     * on the content view of the current activity.</pre>
     */
    @ReactMethod
    fun hideKeyboard() {
        try {
            val contentView = reactContext.currentActivity
                ?.findViewById<View>(android.R.id.content)
            // Posted to the view so the keyboard is hidden on the UI thread once the view is
            // attached and has a window token.
            contentView?.post {
                val imm =
                    reactContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(contentView.windowToken, 0)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Initializes a handler and a looper thread.
     */
    override fun initialize() {
        super.initialize()
        val handlerThread = HandlerThread("RNIbitBackgroundTimerThread")
        handlerThread.start()
        // Runs before the new handler is assigned, so any callbacks still queued on a previous
        // handler are removed from that handler rather than the new one.
        stopAllBackgroundTimers()
        mBackgroundTimerHandler =
            Handler(
                handlerThread.looper
            )
    }

    /**
     * <pre>Checks if App have been installed from a specific store.
     *
     * Supported Stores:
     * - Google Play
     * - Huawei Store
     * - Oppo Store
     * - Xiaomi Store
     *
     * To retrieve the installer package name, we need to check the API Version and then
     * perform different methods.</pre>
     *
     * @return `true` if app was installed from a supported Store else `false`.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun installedFromStore(): Boolean {
        val installerPackageName: String? =
            if (VERSION.SDK_INT < VERSION_CODES.R) {
                reactContext.packageManager.getInstallerPackageName(
                    reactContext.applicationContext.packageName
                )
            } else {
                // getInstallSourceInfo is only available from API 30
                reactContext.packageManager.getInstallSourceInfo(
                    reactContext.applicationContext.packageName
                ).initiatingPackageName
            }
        // An empty or missing installer, for example a sideloaded install, counts as not from a
        // store.
        return if (installerPackageName == null || installerPackageName.isEmpty()) {
            false
        } else {
            // If installerPackageName exist and is one of the desired ones, return true:
            APP_STORES_PACKAGES.contains(installerPackageName)
        }
    }

    /**
     * Handles destruction of the host.
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        stopAllBackgroundTimers()
    }

    /**
     * Creates a timer that repeatedly calls a Javascript source callback
     *
     *
     * Timer runs on the background
     *
     * @param delay in milliseconds
     * @return The interval id
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun setInterval(delay: Double): Double {
        val id = mLastTimeoutId.incrementAndGet()
        // The interval runnable reposts itself after each run, so it must be the same instance
        // kept in the map for clearInterval to remove it.
        val runnable: Runnable = IntervalCallback(id, reactContext, mBackgroundTimerHandler!!, delay.toLong())
        mBackgroundTimerHandler!!.postDelayed(runnable, delay.toLong())
        // Registered after posting; a very short delay can fire before the entry exists, which
        // only matters for clearing during that window.
        mBackgroundTimerCallbacks[id] = runnable
        return id.toDouble()
    }

    /**
     * <pre>Creates a Android Handler postDelayed that calls JS callback.
     *
     * Timer run on the background</pre>
     *
     * @param delay the delay
     * @return The timer id
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun setTimeout(delay: Double): Double {
        val id = mLastTimeoutId.incrementAndGet()
        // One-shot: the entry stays in the map after firing until clearTimeout is called or all
        // timers are stopped.
        val runnable = Runnable {
            val params = Arguments.createMap()
            // The event carries only the id; JS looks up its own callback from it, and timeouts
            // and intervals share one event name.
            params.putDouble(ID_EVENT_KEY, id.toDouble())
            emitEvent(reactContext, ON_TIMEOUT_EVENT, params)
        }
        mBackgroundTimerHandler!!.postDelayed(runnable, delay.toLong())
        mBackgroundTimerCallbacks[id] = runnable
        return id.toDouble()
    }

    /**
     * Shows a toast with the specified text.
     *
     * @param text The text.
     */
    @ReactMethod
    fun showToast(text: String) {
        Toast.makeText(reactContext, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * <pre>Get the user agent.
     *
     * We need to retrieve the used one on App Module Running (if exist)</pre>
     *
     * @return The user agent.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getUserAgent(): String {
        // var: cause it'll be edited late:
        var agent = "android"
        val application = reactContext.applicationContext
        if (application is MobileServicesApplication) {
            agent = application.userAgent
        }
        return agent
    }

    /**
     * <pre>Get the store ID for the current App.
     *
     * To retrieve the installer package name, we need to check the API Version and then
     * perform different methods.</pre>
     *
     * @return The store id or none.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getStoreType(): String {
        val installerPackageName: String? =
            if (VERSION.SDK_INT < VERSION_CODES.R) {
                reactContext.packageManager.getInstallerPackageName(
                    reactContext.applicationContext.packageName
                )
            } else {
                // getInstallSourceInfo is only available from API 30
                reactContext.packageManager.getInstallSourceInfo(
                    reactContext.applicationContext.packageName
                ).initiatingPackageName
            }
        var installationType = "none"
        // Matches by substring rather than equality, in the order shown; the first match wins and
        // anything else stays "none".
        installerPackageName?.let { packageName ->
            if (packageName.contains(GOOGLE_STORE_PACKAGE)) {
                installationType = "google"
            } else if (packageName.contains(HUAWEI_STORE_PACKAGE)) {
                installationType = "huawei"
            } else if (packageName.contains(OPPO_STORE_PACKAGE)) {
                installationType = "oppo"
            } else if (packageName.contains(XIAOMI_STORE_PACKAGE)) {
                installationType = "xiaomi"
            }
        }

        return installationType
    }

    /**
     * <pre>Checks if there is any slow performance sources on the device.
     *
     * |Variable                                   | Bad  |
     * |-------------------------------------------|------|
     * |API level                                  |< 23  |
     * |Android's Activity Manager Low Ram Device  |True  |
     * |Available CPU cores                        |< 4   |
     * |Memory class (MB)                          |< 128 |</pre>
     *
     * @return `true` if this device may perform slowly, `false`
     * if it's probably not slow.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isSlowPerformingDevice(): Boolean {
        val activityManager =
            reactContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Any single condition marks the device as slow; for example 4 cores and a 128 MB memory
        // class pass, but 3 cores alone fails.
        return (VERSION.SDK_INT < VERSION_CODES.M // API 23
                || activityManager.isLowRamDevice
                || Runtime.getRuntime().availableProcessors() < MIN_PROCESSORS
                || activityManager.memoryClass < MIN_MEMORY)
    }

    override fun getName(): String {
        return "RNIbitUtilities"
    }

    class IntervalCallback(
        private val timerId: Long,
        reactContext: ReactApplicationContext,
        private val mHandler: Handler, private val mDuration: Long
    ) : Runnable {
        private val mContext =WeakReference(reactContext)

        override fun run() {
            // The weak reference lets a destroyed context stop the loop: once it is collected the
            // runnable returns without reposting.
            val reactContext = mContext.get() ?: return
            val params = Arguments.createMap()
            params.putDouble(ID_EVENT_KEY, timerId.toDouble())
            emitEvent(reactContext, ON_TIMEOUT_EVENT, params)
            // Reposts after emitting, so the period is measured from the end of each run, not
            // fixed-rate.
            mHandler.postDelayed(this, mDuration)
        }
    }

    companion object {
        private const val ID_EVENT_KEY: String = "id"
        private const val MIN_API: Int = 23
        private const val MIN_PROCESSORS: Int = 4
        private const val MIN_MEMORY: Int = 128
        private const val ON_TIMEOUT_EVENT: String = "RNIbitUtilitiesModule.onTimeoutEvent"

        private fun emitEvent(
            reactContext: ReactApplicationContext,
            eventName: String,
            params: WritableMap
        ) {
            val eventEmitter: DeviceEventManagerModule.RCTDeviceEventEmitter = reactContext.getJSModule(
                DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
            )
            eventEmitter.emit(eventName, params)
        }

        /**
         * Membership is by exact package name here, unlike the substring checks in getStoreType.
         */
        val APP_STORES_PACKAGES: List<String> = mutableListOf(
            GOOGLE_STORE_PACKAGE,
            HUAWEI_STORE_PACKAGE,
            OPPO_STORE_PACKAGE,
            XIAOMI_STORE_PACKAGE
        )
    }
}
