package com.prirolia.fragment

import android.view.View
import com.prirolia.interfaces.CallBackListener_basebean_position
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.ui.dialog.DialogWithSelectOperation
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Long press on a device of a room: remembers it and shows the fragment's menu.
 */
class DeviceLongClickListener(val fragment: DeviceFragment) : CallBackListener_basebean_position {
    override fun callBack(view: View, baseBean: BaseBean, position: Int) {
        fragment.baseBean = baseBean
        DialogWithSelectOperation(
            fragment.requireActivity(), Tool_Utlis.getResString(R.string.o_selection_operation), fragment.arrays,
            DeviceLongClickDialogListener(this, baseBean)
        ).show()
    }
}
