package com.prirolia.fragment

import com.prirolia.sdk.bean.BaseBean
import com.prirolia.utils.DeviceStateManage

/**
 * A device state report asks for the common list again.
 */
class RefreshStateListener(private val fragment: CommonFragment) : DeviceStateManage.StateRefreshListener {
    override fun CallBack(baseBean: BaseBean) {
        fragment.model?.refresh()
    }
}
