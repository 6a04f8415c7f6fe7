// Stand-in for the maker's SDK event (com.prirolia.sdk.event): every answer of the platform
// stand-in reaches each registered Receiver on the main looper.
package com.prirolia.sdk.event

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/** code is 0 on success, else the platform's error code (107, 606, 620, or ERROR_* below). */
class ResultEvent(val type: Int, val obj: Any? = null, val code: Int = 0) {

    fun interface Receiver {
        fun onResult(event: ResultEvent)
    }

    companion object {
        const val STATE = 9
        const val CONTROL = 252
        const val ADDITIONAL_INFO = 103
        const val LOGIN = 1
        const val CODE = 2
        const val REGISTER = 3
        const val RESET = 4
        const val PASSWORD = 5
        const val EXIT = 6
        const val ROOMS = 10
        const val ROOM_ADD = 11
        const val ROOM_DELETE = 12
        const val DEVICE_ADD = 20
        const val DEVICE_DELETE = 21
        const val DEVICE_RENAME = 22
        const val DEVICE_MOVE = 23
        const val COMMON = 30
        const val COMMON_ADD = 31
        const val COMMON_DELETE = 32
        const val COMMON_SAVE = 33
        const val SCENES = 40
        const val SCENE_ADD = 41
        const val SCENE_SAVE = 42
        const val SCENE_DEVICES = 43

        const val ERROR_NO_DEVICE = 107
        const val ERROR_REFUSED = 606
        const val ERROR_COMMON_EXISTS = 620
        const val ERROR_NO_ACCOUNT = 201
        const val ERROR_PASSWORD = 202
        const val ERROR_CODE = 203
        const val ERROR_REGISTERED = 204
        const val ERROR_NAME_REPEAT = 205

        private val receivers = CopyOnWriteArrayList<Receiver>()

        fun register(receiver: Receiver) {
            receivers.addIfAbsent(receiver)
        }

        fun unregister(receiver: Receiver) {
            receivers.remove(receiver)
        }

        fun unregisterAll() {
            receivers.clear()
        }

        fun post(type: Int, obj: Any? = null, code: Int = 0) {
            val event = ResultEvent(type, obj, code)
            Handler(Looper.getMainLooper()).post { receivers.forEach { if (receivers.contains(it)) it.onResult(event) } }
        }
    }
}
