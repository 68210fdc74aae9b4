/*
 * Runs each check against two module versions through their JS names, RNIbitUtilities and
 * MelnoLin, calling methods with JSON arrays of arguments through one shared Host. Timer ids come
 * back as doubles while timer events carry the id as a whole number, so fired compares the payload
 * text. Host time moves only through runFor, which lets scheduled timers and posted work run. Only
 * the interval-clearing test builds a module itself, so it can watch ticks as they are emitted.
 */
package com.dalroren.react_native_ibit_utilities

import android.app.ActivityManager
import android.os.Process
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dalroren.app.Host
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.melnolin.MelnoLinModule
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewConfiguration

/** Timers, toasts, the keyboard, the device and the store for both versions (old RNIbitUtilities, new MelnoLin), as the package creates them. */
@RunWith(RobolectricTestRunner::class)
class RNIbitUtilitiesModuleTest {
    /**
     * Both versions share this one host and its recorded JS events.
     */
    private val host = Host()

    /** Each version's JS name, with the name its timer events reach JS under. */
    private val versions = mapOf("RNIbitUtilities" to "RNIbitUtilitiesModule.onTimeoutEvent", "MelnoLin" to "onTimeoutEvent")

    /**
     * Arguments go through a JSONArray in the order given, as ints or strings here.
     */
    private fun call(module: String, method: String, vararg args: Any) = host.call(module, method, JSONArray(args))

    /**
     * The id must be a Double; 3.0 becomes 3, so the match is against {"id":3}.
     */
    private fun fired(event: String, id: Any) = host.context.jsEvents.count { it[0] == event && it[1].toString() == "{\"id\":${(id as Double).toLong()}}" }

    @Test
    fun backgroundTimeoutSendsItsIdToJsOnce() {
        for ((name, event) in versions) {
            // A 40 ms timeout given 400 ms of host time must fire exactly once.
            val id = call(name, "setTimeout", 40)!!
            host.runFor(400)
            assertEquals(name, 1, fired(event, id))
        }
    }

    @Test
    fun intervalRepeatsUntilClearedAndAClearedTimeoutNeverFires() {
        for ((name, event) in versions) {
            val interval = call(name, "setInterval", 30)!!
            // The 60 ms timeout is cleared at once and must never fire.
            val timeout = call(name, "setTimeout", 60)!!
            call(name, "clearTimeout", timeout)
            host.runFor(500)
            val ticks = fired(event, interval)
            // A 30 ms interval over 500 ms should tick at least twice; the exact count depends on
            // scheduling.
            assertTrue("$name ticks $ticks", ticks >= 2)
            call(name, "clearInterval", interval)
            // The count taken at clearing time must not grow over the next 150 ms.
            val afterClear = fired(event, interval)
            host.runFor(150)
            assertEquals(name, afterClear, fired(event, interval))
            assertEquals(name, 0, fired(event, timeout))
        }
    }

    @Test
    fun anIntervalClearedWhileItsTickIsDeliveredNeverFiresAgain() {
        // JS answers the first tick by clearing the interval while that tick still runs on the timer thread.
        val ticks = CopyOnWriteArrayList<Any>()
        // clear is a var because the interval id exists only after setInterval returns.
        var clear: () -> Unit = {}
        // The first tick clears the interval from inside delivery; later ticks are still recorded,
        // so the size check catches any extra.
        val onTick = { payload: Any -> ticks += payload; if (ticks.size == 1) clear() }
        // The old version is built with a context whose emitToJs calls onTick directly, so the
        // tick is seen on the timer thread.
        val old = RNIbitUtilitiesModule(object : ReactApplicationContext(host.application) {
            override fun emitToJs(name: String, payload: Any) = onTick(payload)
        }).apply { initialize() }
        val oldId = old.setInterval(30.0)
        clear = { old.clearInterval(oldId) }
        host.runFor(300)
        assertEquals(1, ticks.size)
        val melnoLin = host.module("MelnoLin") as MelnoLinModule
        // MelnoLin delivers through its event emitter callback, whose second argument is the
        // payload.
        melnoLin.setEventEmitterCallback(Callback { onTick(it[1]) })
        ticks.clear()
        val newId = melnoLin.setInterval(30.0)
        clear = { melnoLin.clearInterval(newId) }
        host.runFor(300)
        // Both versions must stop after the one tick even though 300 ms cover many 30 ms periods.
        assertEquals(1, ticks.size)
    }

    @Test
    fun toastHidesKeyboardAndExitsApp() {
        val imm = host.context.getSystemService(InputMethodManager::class.java)!!
        val content = host.activity.findViewById<View>(android.R.id.content)
        for (name in versions.keys) {
            call(name, "showToast", "Saved by $name")
            assertEquals("Saved by $name", ShadowToast.getTextOfLatestToast())
            // The keyboard is shown before each hideKeyboard so each version has something to
            // hide.
            imm.showSoftInput(content, 0)
            call(name, "hideKeyboard")
            // The run gives the hide a chance to happen if it is posted rather than done inline.
            host.runFor(50)
            assertFalse(name, shadowOf(imm).isSoftInputVisible)
            // Killed processes are cleared so the check below covers only this version's exitApp.
            ShadowProcess.clearKilledProcesses()
            call(name, "exitApp")
            assertTrue(name, ShadowProcess.wasKilled(Process.myPid()))
        }
    }

    @Test
    fun navbarHeightUserAgentAndSlowDevice() {
        val resources = host.context.resources
        // The expected height is the platform's navigation_bar_height dimension.
        val navbar = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"))
        val activityManager = shadowOf(host.context.getSystemService(ActivityManager::class.java))
        for (name in versions.keys) {
            ShadowViewConfiguration.setHasPermanentMenuKey(true)
            // A permanent menu key means no navigation bar, so the height is 0.
            assertEquals(name, 0, (call(name, "getNavbarHeight") as Number).toInt())
            ShadowViewConfiguration.setHasPermanentMenuKey(false)
            assertEquals(name, navbar, (call(name, "getNavbarHeight") as Number).toInt())
            assertEquals(name, host.application.userAgent, call(name, "getUserAgent"))
            activityManager.setMemoryClass(512)
            // With 512 memory class the answer depends only on whether there are fewer than 4
            // processors.
            assertEquals(name, Runtime.getRuntime().availableProcessors() < 4, call(name, "isSlowPerformingDevice"))
            activityManager.setMemoryClass(64)
            // A 64 memory class counts as slow whatever the processor count.
            assertEquals(name, true, call(name, "isSlowPerformingDevice"))
        }
    }

    @Test
    fun installedFromStoreMatchesStorePackagesExactlyAndStoreTypeBySubstring() {
        val packageManager = shadowOf(host.application.packageManager)
        val cases = listOf(
            GOOGLE_STORE_PACKAGE to "google", HUAWEI_STORE_PACKAGE to "huawei", OPPO_STORE_PACKAGE to "oppo",
            XIAOMI_STORE_PACKAGE to "xiaomi", "$GOOGLE_STORE_PACKAGE.beta" to "google", "org.fdroid.fdroid" to "none", null to "none"
        )
        for ((installer, storeType) in cases) {
            // Sets both installer fields to the same package, or to null.
            packageManager.setInstallSourceInfo(host.application.packageName, installer, installer)
            // installedFromStore requires an exact match with one of the four store packages.
            val fromStore = installer in listOf(GOOGLE_STORE_PACKAGE, HUAWEI_STORE_PACKAGE, OPPO_STORE_PACKAGE, XIAOMI_STORE_PACKAGE)
            for (name in versions.keys) assertEquals("$name $installer", fromStore, call(name, "installedFromStore"))
            // getStoreType is only checked on RNIbitUtilities; the .beta suffix still maps to
            // google, while F-Droid and null map to none.
            assertEquals("$installer", storeType, call("RNIbitUtilities", "getStoreType"))
        }
    }
}
