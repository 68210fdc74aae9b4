package com.dalroren.android_utils.messages

/** An Application that holds the one MessagesManager of the process. */
interface MessagesApplication {
    val messagesManager: MessagesManager
}
