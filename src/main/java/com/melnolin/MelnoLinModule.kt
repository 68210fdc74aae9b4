/*
 * Exposes native Android helpers to React Native: background timers, in-app update and review,
 * install-source and device checks, navigation bar height, and keyboard and toast helpers. Timers
 * run on a dedicated HandlerThread that initialize creates and cleanup tears down, and each
 * pending Runnable is kept by id so it can be cancelled. Timer ticks and update-download states
 * reach JavaScript through the static emit, which forwards to the most recently initialized
 * instance. The update flow depends on call order: checkForUpdate must store the update info
 * before requestInAppUpdate can use it, and the activity result resolves the promise given to
 * registerActivityEventListener.
 */
package com.melnolin

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.dalroren.android_utils.messages.MobileServicesApplication
import com.dalroren.react_native_ibit_utilities.GOOGLE_STORE_PACKAGE
import com.dalroren.react_native_ibit_utilities.HUAWEI_STORE_PACKAGE
import com.dalroren.react_native_ibit_utilities.OPPO_STORE_PACKAGE
import com.dalroren.react_native_ibit_utilities.XIAOMI_STORE_PACKAGE
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

@ReactModule(name = MelnoLinModule.NAME)
class MelnoLinModule(private val reactContext: ReactApplicationContext) : NativeMelnoLinSpec(reactContext),
	ActivityEventListener
{
	companion object
	{
		const val NAME = "MelnoLin"

		// Thresholds for isSlowPerformingDevice. MIN_MEMORY is compared with
		// ActivityManager.memoryClass, which is in megabytes.
		private const val MIN_PROCESSORS = 4
		private const val MIN_MEMORY = 128
		private const val MIN_API = 23

		// Request code passed with the update request and matched again in the activity result
		// listener, so that results from other activities are ignored.
		private const val REQUEST_UPDATE_CODE = 1010

		private const val DOWNLOAD_STATUS_EVENT = "RNEOUtilitiesModule.downloadStatusEvent"
		private const val ID_EVENT_KEY = "id"
		private const val ON_TIMEOUT_EVENT = "RNEOUtilitiesModule.onTimeoutEvent"

		// Package names accepted by installedFromStore. An installer that is absent from this list
		// counts as not from a store.
		private val APP_STORES_PACKAGES = mutableListOf(
			GOOGLE_STORE_PACKAGE,
			HUAWEI_STORE_PACKAGE,
			OPPO_STORE_PACKAGE,
			XIAOMI_STORE_PACKAGE
		)

		// Static handle that emit uses, so that TimeoutRunnable, which holds no module reference,
		// can still send events. Volatile because timer callbacks read it from the background
		// thread.
		@Volatile
		private var moduleInstance: MelnoLinModule? = null

		// Routes the event to the matching emitter on the current instance. The event is dropped
		// when no instance has been initialized or when the name matches neither constant.
		private fun emit(eventName: String, data: WritableMap)
		{
			with(moduleInstance)
			{
				when (eventName)
				{
					ON_TIMEOUT_EVENT -> this?.emitOnTimeoutEvent(data)
					DOWNLOAD_STATUS_EVENT -> this?.emitOnUpdateStatusEvent(data)
				}
			}
		}
	}

	// Repeating timer: each run emits the timer id and then reposts itself with the same interval,
	// so it keeps firing until clearBackgroundTimer removes this exact instance from the handler.
	class TimeoutRunnable(
		private val timeoutId: Long,
		reactContext: ReactApplicationContext,
		private val handler: Handler,
		private val interval: Long
	) : Runnable
	{
		private
			val contextRef = WeakReference(reactContext)

		override fun run()
		{
			// Once the React context has been collected, the runnable returns without reposting,
			// which ends the interval on its own.
			contextRef.get() ?: return

			with(Arguments.createMap()) {
				putDouble(ID_EVENT_KEY, timeoutId.toDouble())
				emit(ON_TIMEOUT_EVENT, this)
			}

			handler.postDelayed(this, interval)
		}
	}

	private val mUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(reactContext)

	private var mActivityEventListener: ActivityResultListener? = null
	private var mTimerThread: HandlerThread? = null
	private var mBackgroundTimerHandler: Handler? = null

	private var mUpdateInfo: AppUpdateInfo? = null

	private val mLastTimeoutId = AtomicLong(0L)
	private val mBackgroundTimerCallbacks = ConcurrentHashMap<Long, Runnable>()

	// Translates update install states into status events. Values 5, 6, 2 and 11 from
	// state.installStatus() are emitted as FAILED, CANCELED, DOWNLOADING and DOWNLOADED, and any
	// other value is only logged. Byte counts are converted with toInt, so they are truncated for
	// values above Int.MAX_VALUE.
	private val updateListener = InstallStateUpdatedListener()
	{ state ->
		when (state.installStatus())
		{
			5 ->
			{
				with(Arguments.createMap())
				{
					putString("status", "FAILED")
					emit(DOWNLOAD_STATUS_EVENT, this)
				}
			}
			6 ->
			{
				with(Arguments.createMap())
				{
					putString("status", "CANCELED")
					emit(DOWNLOAD_STATUS_EVENT, this)
				}
			}
			2 ->
			{
				with(Arguments.createMap())
				{
					putString("status", "DOWNLOADING")
					putInt("downloadedBytes", state.bytesDownloaded().toInt())
					putInt("totalBytes", state.totalBytesToDownload().toInt())
					emit(DOWNLOAD_STATUS_EVENT, this)
				}
			}
			11 ->
			{
				with(Arguments.createMap())
				{
					putString("status", "DOWNLOADED")
					putInt("downloadedBytes", state.bytesDownloaded().toInt())
					putInt("totalBytes", state.totalBytesToDownload().toInt())
					emit(DOWNLOAD_STATUS_EVENT, this)
				}
			}
			else ->
			{
				Log.d("IN_APP_UPDATE", "Install status: ${state.installStatus()}")
			}
		}
	}

	// Stops timers first so no callback fires after teardown, then detaches the update listener
	// that initialize attached and the activity listener.
	private fun cleanup()
	{
		stopAllBackgroundTimers()

		mUpdateManager.unregisterListener(updateListener)
		mActivityEventListener = null
		reactContext.removeActivityEventListener(this)
	}

	// JavaScript passes the id as a Double, so it is converted back to the Long key. An unknown id
	// removes nothing and does not fail.
	private fun clearBackgroundTimer(id: Double)
	{
		with(id.toLong())
		{
			mBackgroundTimerCallbacks[this]?.let()
			{ callback ->
				mBackgroundTimerHandler?.removeCallbacks(callback)
				// An interval run already under way on the timer thread reposts itself; removing it
				// once more on that thread drops the repost too.
				mBackgroundTimerHandler?.let { handler -> handler.post { handler.removeCallbacks(callback) } }
			}

			mBackgroundTimerCallbacks.remove(this)
		}
	}

	private fun isTablet() = reactContext.resources.getBoolean(R.bool.is_tablet)

	// Cancels every pending callback, then quits the thread. quitSafely lets messages that are
	// already due run, but later delayed ones are dropped.
	private fun stopAllBackgroundTimers()
	{
		for (timeoutId in mBackgroundTimerCallbacks.keys)
		{
			val runnable = mBackgroundTimerCallbacks[timeoutId]

			runnable?.let {
				mBackgroundTimerHandler?.removeCallbacks(runnable)
			}
		}

		mBackgroundTimerCallbacks.clear()
		// After this runs, setTimeout and setInterval throw on their !! until initialize runs
		// again.
		mBackgroundTimerHandler = null

		mTimerThread?.quitSafely()

		mTimerThread = null
	}

	override fun initialize()
	{
		super.initialize()

		moduleInstance = this

		mTimerThread = HandlerThread("RNEOBackgroundTimerThread").also()
		{
			it.start()

			// Clears any timers and any previous thread left from an earlier initialize before the
			// new handler is stored.
			stopAllBackgroundTimers()

			mBackgroundTimerHandler = Handler(it.looper)
		}

		reactContext.addActivityEventListener(this)

		mUpdateManager.registerListener(updateListener)
	}

	override fun getName() = NAME

	override fun isGooglePlayInstaller(): Boolean
	{
		// On API 30 and above the installing package comes from getInstallSourceInfo. Older
		// versions use getInstallerPackageName.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			reactApplicationContext.packageManager
				.getInstallSourceInfo(reactApplicationContext.packageName)
				.installingPackageName == GOOGLE_STORE_PACKAGE
		}
		else
		{
			reactApplicationContext.packageManager
				.getInstallerPackageName(reactApplicationContext.packageName) == GOOGLE_STORE_PACKAGE
		}
	}

	override fun addListener(eventType: String?)
	{
		/* Keep: Required for Native Event Emitter Calls. */
	}

	override fun removeListeners(count: Double)
	{
		/* Keep: Required for Native Event Emitter Calls. */
	}

	override fun invalidate()
	{
		cleanup()
		super.invalidate()
	}

	override fun launchInAppReview()
	{
		val reviewManager = ReviewManagerFactory.create(reactContext)

		// The review flow is shown only if the request task succeeds and an activity is present at
		// completion time. Otherwise it is skipped silently.
		reviewManager.requestReviewFlow().also()
		{ requestTask ->
			requestTask.addOnCompleteListener()
			{ task ->
				if (task.isSuccessful)
				{
					reactContext.currentActivity?.let()
					{ activity ->
						reviewManager.launchReviewFlow(activity, task.result as ReviewInfo)
					}
				}
			}
		}
	}

	override fun checkForUpdate(promise: Promise)
	{
		// Resolves only when info.updateAvailability() equals 2 and info.isUpdateTypeAllowed(0) is
		// true, and only then caches the info for requestInAppUpdate. Cancellation and failure both
		// reject.
		mUpdateManager.getAppUpdateInfo().addOnSuccessListener()
		{ info: AppUpdateInfo ->
			val isAvailable = info.updateAvailability() == 2
			val isFlexibleAllowed = info.isUpdateTypeAllowed(0)

			if (!isAvailable || !isFlexibleAllowed)
			{
				promise.reject(Throwable("Update is not available"))
			}
			else
			{
				mUpdateInfo = info

				promise.resolve(null)
			}
		}
			.addOnCanceledListener()
		{ promise.reject(Throwable("Update info request canceled")) }
			.addOnFailureListener()
		{ error -> promise.reject(error) }
	}

	// Resolves right after the request is started, not when the user finishes. The outcome arrives
	// through onActivityResult with REQUEST_UPDATE_CODE. The flag passes 0 for flexible and 1
	// otherwise.
	override fun requestInAppUpdate(isFlexible: Boolean, promise: Promise)
	{
		reactContext.currentActivity?.let()
		{ activity ->
			mUpdateInfo?.let()
			{ info ->
				mUpdateManager.startUpdateFlowForResult(info, if (isFlexible) 0 else 1, activity, REQUEST_UPDATE_CODE)

				promise.resolve(null)
			}

			if (mUpdateInfo == null)
			{
				promise.reject(Throwable("Update info is null"))
			}
		}

		if (reactContext.currentActivity == null)
		{
			promise.reject(Throwable("Activity is null"))
		}
	}

	override fun completeFlexibleUpdate()
	{
		mUpdateManager.completeUpdate()
	}

	override fun showToast(text: String)
	{
		Toast.makeText(reactContext, text, Toast.LENGTH_SHORT).show()
	}

	override fun exitApp()
	{
		android.os.Process.killProcess(android.os.Process.myPid())
	}

	// Ids come from one shared counter starting at 1, so timeout and interval ids never collide.
	// The delay is truncated, so 1500.7 becomes 1500 ms. The entry stays in the map after the
	// timer fires, until it is cleared or cleanup runs.
	override fun setTimeout(delay: Double): Double
	{
		val timeoutId = mLastTimeoutId.incrementAndGet()
		val runnable = Runnable()
		{
			with(Arguments.createMap())
			{
				putDouble(ID_EVENT_KEY, timeoutId.toDouble())
				emit(ON_TIMEOUT_EVENT, this)
			}
		}

		mBackgroundTimerHandler!!.postDelayed(runnable, delay.toLong())
		mBackgroundTimerCallbacks[timeoutId] = runnable

		return timeoutId.toDouble()
	}

	override fun clearTimeout(id: Double)
	{
		clearBackgroundTimer(id)
	}

	// The same handler is given to the runnable so it reposts on the timer thread. The first tick
	// comes after one full interval, not immediately.
	override fun setInterval(interval: Double): Double
	{
		val timeoutId = mLastTimeoutId.incrementAndGet()
		val runnable = TimeoutRunnable(
			timeoutId,
			reactContext,
			mBackgroundTimerHandler!!,
			interval.toLong()
		)

		mBackgroundTimerHandler!!.postDelayed(runnable, interval.toLong())
		mBackgroundTimerCallbacks[timeoutId] = runnable

		return timeoutId.toDouble()
	}

	override fun clearInterval(id: Double)
	{
		clearBackgroundTimer(id)
	}

	// Returns the system dimension in pixels, or 0 when the device reports a permanent menu key or
	// a back key, when no resource is found, or when an exception is thrown. For example, a phone
	// in landscape reads navigation_bar_width, while a tablet in landscape reads
	// navigation_bar_height_landscape.
	override fun getNavbarHeight(): Double
	{
		try
		{
			val hasMenuKey = ViewConfiguration.get(reactContext).hasPermanentMenuKey()
			val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)

			if (!hasMenuKey && !hasBackKey)
			{
				with(reactContext.resources)
				{
					val orientation = configuration.orientation

					val resourceName = if (isTablet())
					{
						if (orientation == Configuration.ORIENTATION_PORTRAIT) "navigation_bar_height"
						else "navigation_bar_height_landscape"
					}
					else
					{
						if (orientation == Configuration.ORIENTATION_PORTRAIT) "navigation_bar_height"
						else "navigation_bar_width"
					}

					val id = getIdentifier(
						resourceName,
						"dimen",
						"android"
					)

					if (id > 0)
					{
						return getDimensionPixelSize(id).toDouble()
					}
				}
			}
		}
		catch (e: Exception)
		{
			e.printStackTrace()
		}

		return 0.0
	}

	override fun hideKeyboard()
	{
		try
		{
			val activityRoot = reactContext.currentActivity?.findViewById<View>(android.R.id.content)

			// Posting to the content view runs the hide on the UI thread, using that view's window
			// token. Nothing happens when there is no current activity.
			activityRoot?.post()
			{
				with(reactContext.getSystemService(Context.INPUT_METHOD_SERVICE))
				{
					val imm = this as InputMethodManager

					imm.hideSoftInputFromWindow(activityRoot.windowToken, 0)
				}
			}
		}
		catch (ignored: Exception)
		{
			/* Do not handle */
		}
	}

	override fun getUserAgent(): String
	{
		// Falls back to "android" when the application does not extend MobileServicesApplication.
		return when (reactContext.applicationContext)
		{
			is MobileServicesApplication ->
				(reactContext.applicationContext as MobileServicesApplication).userAgent
			else -> "android"
		}
	}

	override fun installedFromStore(): Boolean
	{
		// Below API R the deprecated installer name is used. From R onward the initiating package
		// is used instead. A null or empty name gives false.
		return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
		{
			@Suppress("DEPRECATION")
			with(reactContext.packageManager.getInstallerPackageName(reactContext.applicationContext.packageName))
			{
				!isNullOrEmpty() && APP_STORES_PACKAGES.contains(this)
			}
		}
		else
		{
			with(reactContext.packageManager.getInstallSourceInfo(reactContext.applicationContext.packageName))
			{
				!initiatingPackageName.isNullOrEmpty() &&
				APP_STORES_PACKAGES.contains(initiatingPackageName)
			}
		}
	}

	override fun isSlowPerformingDevice(): Boolean
	{
		with(reactContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
		{
			// Any one condition is enough. For example, 8 cores with a memoryClass of 96 still
			// counts as slow, because 96 is below 128.
			return isLowRamDevice ||
				Runtime.getRuntime().availableProcessors() < MIN_PROCESSORS ||
				memoryClass < MIN_MEMORY
		}
	}

	override fun registerActivityEventListener(promise: Promise)
	{
		// Replaces any earlier listener. The promise is resolved only for REQUEST_UPDATE_CODE, and
		// result code 1 is reported as FAILED.
		mActivityEventListener = object : ActivityResultListener
		{
			override fun onResult(requestCode: Int, resultCode: Int)
			{
				Log.d("IN_APP_UPDATE", "onActivityResult: $requestCode, $resultCode")

				if (requestCode == REQUEST_UPDATE_CODE)
				{
					val code = when(resultCode)
					{
						Activity.RESULT_OK -> "OK"
						Activity.RESULT_CANCELED -> "CANCELED"
						1 -> "FAILED"
						else -> "UNKNOWN"
					}

					promise.resolve(code)
				}
			}
		}
	}

	override fun unregisterActivityEventListener()
	{
		mActivityEventListener = null
	}

	override fun onActivityResult(
		activity: Activity,
		requestCode: Int,
		resultCode: Int,
		data: Intent?)
	{
		// Forwards every activity result. Filtering by request code happens inside the registered
		// listener.
		mActivityEventListener?.onResult(requestCode, resultCode)
	}

	override fun onNewIntent(intent: Intent)
	{
		/* Nothing to do. */
	}
}
