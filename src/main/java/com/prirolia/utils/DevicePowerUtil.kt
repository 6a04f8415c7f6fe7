package com.prirolia.utils

import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.interf.PublicControl

object DevicePowerUtil {
    /**
     * Asks the device to switch; its new state comes back as a state report.
     */
    fun control(baseBean: BaseBean, isOn: Boolean) {
        PublicControl.getInstance().control(BaseBean().also {
            it.sn = baseBean.sn
            it.isOn = isOn
        })
    }
}
