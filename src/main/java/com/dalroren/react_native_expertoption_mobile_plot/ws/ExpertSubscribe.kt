package com.dalroren.react_native_expertoption_mobile_plot.ws

import org.json.JSONObject

/**
 * Asks the server for the experts' options of the plot's asset; they then come as "expertOption"
 * frames until ExpertUnsubscribe.
 */
object ExpertSubscribe {
    const val ACTION = "expertSubscribe"

    fun toJson(token: String?): JSONObject {
        return request(ACTION, token)
    }
}

object ExpertUnsubscribe {
    const val ACTION = "expertUnsubscribe"

    fun toJson(token: String?): JSONObject {
        return request(ACTION, token)
    }
}

/**
 * Every request has the shape {"action": action, "message": {...}, "token": token}; the socket
 * module adds the ns that the reply carries back.
 */
internal fun request(action: String, token: String?, message: JSONObject = JSONObject()): JSONObject {
    return JSONObject().apply {
        put("action", action)
        put("message", message)
        put("token", token)
    }
}
