package com.dalroren.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start: runs the call script named by -Dcalls (example/calls.txt by default) against the
 * app as Android and React Native set it going.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val host = Host()
        File(System.getProperty("calls")).forEachLine {
            host.run(it)
            host.reportStartedActivities()
        }
        host.runFor(200)
    }
}
