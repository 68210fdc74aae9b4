/*
 * When the provider is created it passes its context to AppContextSetup.setup, but only if that
 * context is an Application; otherwise nothing is set up.
 */
package com.github.florent37.application.provider

import android.app.Application

class AppContextProvider : EmptyProvider() {
    override fun onCreate(): Boolean {
        (context as? Application)?.let {
            AppContextSetup.setup(it)
        }
        return true
    }
}
