/*
 * Stores the pressed bean on the CommonFragment before opening the dialog with the fragment's
 * arrays as choices. CommonItemDialogListener, built from this listener, can then act on that
 * bean.
 */
package com.prirolia.fragment

import android.view.View
import com.prirolia.interfaces.CallBackListener_basebean_position
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.ui.dialog.DialogWithSelectOperation
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Long press on a common device: remembers it and shows the fragment's menu.
 */
class ItemLongPressListener(val fragment: CommonFragment) : CallBackListener_basebean_position {
    override fun callBack(view: View, baseBean: BaseBean, position: Int) {
        // This is set first, so the dialog's handler reads this device; view and position go
        // unused.
        fragment.baseBean = baseBean
        DialogWithSelectOperation(
            fragment.requireActivity(), Tool_Utlis.getResString(R.string.o_selection_operation), fragment.arrays,
            CommonItemDialogListener(this)
        ).show()
    }
}
