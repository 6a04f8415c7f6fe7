package com.prirolia.utils

import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicCmd

/**
 * Hands each device state report of the SDK (types 9 and 252) to the home and common screens.
 */
object DeviceStateManage {
    interface StateRefreshListener {
        fun CallBack(baseBean: BaseBean)
    }

    private var deviceListener: StateRefreshListener? = null
    private var normalListener: StateRefreshListener? = null

    private val receiver = ResultEvent.Receiver { event ->
        val bean = event.obj
        if ((event.type == ResultEvent.STATE || event.type == ResultEvent.CONTROL) && bean is BaseBean) {
            deviceListener?.CallBack(bean)
            normalListener?.CallBack(bean)
        }
    }

    fun setDeviceStateListener(listener: StateRefreshListener) {
        deviceListener = listener
        ResultEvent.register(receiver)
    }

    fun setNormalStateListener(listener: StateRefreshListener) {
        normalListener = listener
        ResultEvent.register(receiver)
    }

    /**
     * Asks the platform for every room with its devices' current states.
     */
    fun startSelectAll() {
        PublicCmd.getInstance().getRoomList()
    }
}
