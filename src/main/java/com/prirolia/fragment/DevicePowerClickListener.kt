package com.prirolia.fragment

import android.view.View
import com.prirolia.interfaces.CallBackListener_basebean_position
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.utils.DevicePowerUtil

/**
 * The power button switches the device to the button's new state.
 */
class DevicePowerClickListener : CallBackListener_basebean_position {
    override fun callBack(view: View, baseBean: BaseBean, position: Int) {
        view.isSelected = !view.isSelected
        DevicePowerUtil.control(baseBean, view.isSelected)
    }
}
