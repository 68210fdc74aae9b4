package com.melnolin

/** Told the request and result codes of each activity result that MelnoLinModule receives. */
interface ActivityResultListener {
    fun onResult(requestCode: Int, resultCode: Int)
}
