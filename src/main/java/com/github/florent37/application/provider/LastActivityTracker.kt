/*
 * Remembers the most recent activity from lifecycle events and holds it weakly, so a finished
 * activity can still be garbage-collected.
 */
package com.github.florent37.application.provider

import android.app.Activity
import java.lang.ref.WeakReference

/** The activity last created or resumed and not yet destroyed, from LastActivityProvider's callbacks. */
class LastActivityTracker {
    private var last: WeakReference<Activity>? = null

    val lastActivity: Activity?
        get() = last?.get()

    fun onCreated(activity: Activity) {
        last = WeakReference(activity)
    }

    fun onResumed(activity: Activity) {
        last = WeakReference(activity)
    }

    fun onPaused(activity: Activity) {
    }

    fun onDestroyed(activity: Activity) {
        // Only the activity currently held is cleared, so destroying an older activity keeps the
        // newer one.
        if (lastActivity === activity) last = null
    }

    companion object {
        val instance = LastActivityTracker()
    }
}
