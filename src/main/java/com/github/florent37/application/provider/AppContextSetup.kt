package com.github.florent37.application.provider

import android.app.Application

/** Keeps the Application for the process and starts the setups waiting for it (ProviderSetup). */
object AppContextSetup {
    lateinit var application: Application
        private set

    fun setup(application: Application) {
        this.application = application
        ProviderSetup.start(application)
    }
}
