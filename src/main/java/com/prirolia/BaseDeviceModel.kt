package com.prirolia

import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.event.ResultEvent

/**
 * Receives the SDK's ResultEvents on the main thread between register() and unregister().
 */
open class BaseDeviceModel {
    var baseBean: BaseBean? = null

    private val receiver = ResultEvent.Receiver { initListener(it) }

    fun register() = ResultEvent.register(receiver)

    fun unregister() = ResultEvent.unregister(receiver)

    open fun initListener(event: ResultEvent) {
    }
}
