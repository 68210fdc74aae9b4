/*
 * Checks the app's messages manager under Robolectric. A listener subscribed to action a receives
 * only a's messages, its reply reaches the sender's callback, and after unsubscribing it receives
 * nothing more.
 */
package com.dalroren.app

import com.dalroren.android_utils.messages.MessageListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessagesManagerTest {
    @Test
    fun listenerGetsItsActionsMessagesWithTheCallbackUntilItUnsubscribes() {
        val manager = (RuntimeEnvironment.getApplication() as MainApplication).messagesManager
        val got = ArrayList<String>()
        val listener = object : MessageListener() {
            override fun onReceive(action: String, message: Any, cb: ((Any) -> Unit)?) {
                got += "$action:$message"
                cb?.invoke("reply to $message")
            }
        }
        manager.subscribe("a", listener)
        val replies = ArrayList<Any>()
        manager.send("a", "one") { replies += it }
        // Nothing listens to b, so this message must not reach the a listener.
        manager.send("b", "other")
        manager.unsubscribe("a", listener)
        manager.send("a", "two")
        assertEquals(listOf("a:one"), got)
        // Only one reply: the b send had no callback, and two was sent after unsubscribing.
        assertEquals(listOf<Any>("reply to one"), replies)
    }
}
