package com.dalroren.android_utils.messages

/**
 * Receives the messages sent for the actions it is subscribed to. cb, when the sender gave one,
 * answers the sender.
 */
abstract class MessageListener {
    abstract fun onReceive(action: String, message: Any, cb: ((Any) -> Unit)?)
}
