/*
 * When the provider is created, it passes ProviderSetup.setup a registrar function that adds
 * lifecycle callbacks to an Application. Those callbacks forward activity events to
 * LastActivityTracker.instance. How and when the registrar is invoked is left to ProviderSetup.
 */
package com.github.florent37.application.provider

import android.app.Activity
import android.app.Application
import android.os.Bundle

class LastActivityProvider : EmptyProvider() {
    override fun onCreate(): Boolean {
        ProviderSetup.setup(LifecycleRegistrar)
        return true
    }

    /**
     * The registrar is a single shared object, but each invocation registers a new
     * LifecycleCallbacks. Invoking it twice on one application would therefore deliver every event
     * to the tracker twice.
     */
    private object LifecycleRegistrar : (Application) -> Unit {
        override fun invoke(application: Application) {
            application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
        }
    }

    /**
     * Only created, resumed, paused and destroyed events reach LastActivityTracker; started,
     * stopped and save-state events are ignored.
     */
    private class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activity?.let {
                LastActivityTracker.instance.onCreated(it)
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            activity?.let {
                LastActivityTracker.instance.onResumed(it)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            activity?.let {
                LastActivityTracker.instance.onPaused(it)
            }
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            activity?.let {
                LastActivityTracker.instance.onDestroyed(it)
            }
        }
    }
}
