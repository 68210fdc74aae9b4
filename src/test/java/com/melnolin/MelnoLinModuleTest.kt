/*
 * Robolectric tests that drive MelnoLin through a Host, by name with host.call or directly on the
 * module, and check its install-source answer, the review flow and the update flow. Static fields
 * on ReviewManager and AppUpdateManager, set by each test first, steer the review and update
 * paths. The shared promise writes every resolve and reject into settled in call order, so one
 * list assertion covers a whole sequence of calls.
 */
package com.melnolin

import com.dalroren.app.Host
import com.dalroren.react_native_ibit_utilities.GOOGLE_STORE_PACKAGE
import com.dalroren.react_native_ibit_utilities.HUAWEI_STORE_PACKAGE
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.PromiseImpl
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.review.ReviewManager
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MelnoLin's own jobs: isGooglePlayInstaller, in-app review and update. */
@RunWith(RobolectricTestRunner::class)
class MelnoLinModuleTest {
    private val host = Host()
    private val module = host.module("MelnoLin") as MelnoLinModule
    private val settled = ArrayList<String>()
    /**
     * Each outcome is kept as "resolve" plus the first callback argument or "reject" plus the
     * second, which is where the expected message strings below are read from.
     */
    private val promise = PromiseImpl(Callback { settled += "resolve ${it[0]}" }, Callback { settled += "reject ${it[1]}" })

    @Test
    fun googlePlayInstallerIsTheInstallingPackage() {
        val packageManager = shadowOf(host.application.packageManager)
        // Installer here is Google and initiator Huawei, so true shows the answer follows the
        // installing package; the swap below must then give false.
        packageManager.setInstallSourceInfo(host.application.packageName, HUAWEI_STORE_PACKAGE, GOOGLE_STORE_PACKAGE)
        assertEquals(true, host.call("MelnoLin", "isGooglePlayInstaller", JSONArray()))
        packageManager.setInstallSourceInfo(host.application.packageName, GOOGLE_STORE_PACKAGE, HUAWEI_STORE_PACKAGE)
        assertEquals(false, host.call("MelnoLin", "isGooglePlayInstaller", JSONArray()))
    }

    @Test
    fun inAppReviewLaunchesOnlyWhenTheRequestSucceeds() {
        ReviewManager.told.clear()
        ReviewManager.failure = null
        host.call("MelnoLin", "launchInAppReview", JSONArray())
        // With a failure set the request fails, so the second call records only the failed request
        // and no launch.
        ReviewManager.failure = RuntimeException("no review")
        host.call("MelnoLin", "launchInAppReview", JSONArray())
        ReviewManager.failure = null
        assertEquals(listOf("requestReviewFlow", "launchReviewFlow MainActivity", "requestReviewFlow failed"), ReviewManager.told)
    }

    @Test
    fun inAppUpdateChecksStartsTheFlowReportsTheDownloadAndTheResult() {
        AppUpdateManager.availability = 1
        AppUpdateManager.flexibleAllowed = true
        AppUpdateManager.immediateAllowed = false
        AppUpdateManager.updateBytes = 4096
        AppUpdateManager.downloadEnd = 11
        AppUpdateManager.failure = null
        // Called before any check, so there is no update info yet and it rejects.
        module.requestInAppUpdate(true, promise)
        // An availability of 1 is Play Core's UPDATE_NOT_AVAILABLE and 2 its UPDATE_AVAILABLE,
        // hence a reject here and a resolve after the change.
        module.checkForUpdate(promise)
        AppUpdateManager.availability = 2
        module.checkForUpdate(promise)
        module.registerActivityEventListener(promise)
        module.requestInAppUpdate(true, promise)
        host.runFor(50)
        // 1010 is the update flow's request code, the only one matched to the registered promise.
        assertEquals(1010, shadowOf(host.activity).nextStartedActivityForResult.requestCode)
        host.run("activityResult 1010 -1 {}")
        module.completeFlexibleUpdate()
        assertEquals(listOf("reject Update info is null", "reject Update is not available", "resolve null", "resolve null", "resolve OK"), settled)
        assertEquals(
            listOf("{\"status\":\"DOWNLOADING\",\"downloadedBytes\":0,\"totalBytes\":4096}", "{\"status\":\"DOWNLOADED\",\"downloadedBytes\":4096,\"totalBytes\":4096}"),
            host.context.jsEvents.filter { it[0] == "onUpdateStatusEvent" }.map { it[1].toString() })
        assertEquals("completeUpdate", AppUpdateManager.told.last())
    }

    @Test
    fun updateResultsResolveTheRegisteredPromiseForTheUpdateRequestOnly() {
        AppUpdateManager.failure = RuntimeException("no Play Store")
        module.checkForUpdate(promise)
        AppUpdateManager.failure = null
        module.registerActivityEventListener(promise)
        // Request code 7 is not the update's, so it settles nothing; then result 1 (Play Core's
        // in-app update failed) gives FAILED and 0 (canceled) gives CANCELED.
        host.run("activityResult 7 -1 {}")
        host.run("activityResult 1010 1 {}")
        host.run("activityResult 1010 0 {}")
        module.unregisterActivityEventListener()
        // After unregistering, even an OK result for 1010 no longer settles the promise.
        host.run("activityResult 1010 -1 {}")
        assertEquals(listOf("reject no Play Store", "resolve FAILED", "resolve CANCELED"), settled)
    }
}
