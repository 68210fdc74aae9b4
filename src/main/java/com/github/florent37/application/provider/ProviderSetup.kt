package com.github.florent37.application.provider

import android.app.Application

/**
 * Runs the providers' setups with the Application. AppContextProvider hands the Application over
 * (AppContextSetup); a setup given before that waits for it, since Android creates the providers in
 * an order of its own.
 */
object ProviderSetup {
    private var application: Application? = null
    private val pending = ArrayList<(Application) -> Unit>()

    @Synchronized
    fun setup(block: (Application) -> Unit) {
        application?.let(block) ?: pending.add(block)
    }

    @Synchronized
    internal fun start(application: Application) {
        this.application = application
        pending.forEach { it(application) }
        pending.clear()
    }
}
