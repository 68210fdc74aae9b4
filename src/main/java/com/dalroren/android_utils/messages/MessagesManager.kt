package com.dalroren.android_utils.messages

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands messages between native parts of the app by action: each listener subscribed to an action
 * gets every message sent for it, with the sender's callback, until it unsubscribes.
 */
class MessagesManager {
    private val mListeners = ConcurrentHashMap<String, CopyOnWriteArrayList<MessageListener>>()

    fun subscribe(action: String, listener: MessageListener) {
        mListeners.getOrPut(action) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun unsubscribe(action: String, listener: MessageListener) {
        mListeners[action]?.remove(listener)
    }

    fun send(action: String, message: Any, cb: ((Any) -> Unit)? = null) {
        mListeners[action]?.forEach { it.onReceive(action, message, cb) }
    }
}
