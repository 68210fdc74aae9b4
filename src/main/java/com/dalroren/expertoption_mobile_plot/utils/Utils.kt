package com.dalroren.expertoption_mobile_plot.utils

import android.os.Handler
import android.os.Looper

object Utils {
    /**
     * Always posts, even from the main thread, so block runs after the caller returns.
     */
    fun runOnMainThread(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
