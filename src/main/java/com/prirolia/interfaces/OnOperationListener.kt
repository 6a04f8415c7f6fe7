package com.prirolia.interfaces

import com.prirolia.sdk.bean.BaseBean

/**
 * Device operations a device page hands up to the home screen.
 */
interface OnOperationListener {
    fun modityDeviceName(base: BaseBean, name: String)

    fun addCommon(sn: String)

    fun deleteDevice(base: BaseBean)
}
