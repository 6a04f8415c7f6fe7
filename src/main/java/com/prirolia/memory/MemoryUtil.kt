package com.prirolia.memory

import com.prirolia.sdk.bean.BaseBean

object MemoryUtil {
    private val gatewayMap = HashMap<String, BaseBean>()

    /**
     * The account's gateways by sn, refreshed with every room list.
     */
    fun getGatewayMap(): HashMap<String, BaseBean> = gatewayMap
}
