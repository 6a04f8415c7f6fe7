/*
 * Acts on the long-press menu choice for the fragment's current baseBean. Position 0 opens an edit
 * dialog that renames the device through the fragment's model. Position 1 asks for confirmation,
 * then deletes through the model and shows a loading dialog. The outcome returns through the
 * fragment's OnCommonListener callbacks, which hide the loading dialog and show a toast.
 */
package com.prirolia.fragment

import android.text.InputFilter
import android.text.TextUtils

import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.ui.dialog.DialogWithEdit
import com.prirolia.ui.dialog.DialogWithTip
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

class CommonItemDialogListener(private val listener: ItemLongPressListener) : SimpleOnCallBackListener() {
    override fun callBack(content: String, position: Int) {
        when (position) {
            0 -> {
                DialogWithEdit(listener.fragment.activity!!).apply {
                    show()
                    setTitle(Tool_Utlis.context.resources.getString(R.string.o_device_name_change))
                    setMessage(listener.fragment.baseBean.name)
                    // Limits typed names to 10 characters.
                    filters = arrayOf(InputFilter.LengthFilter(10))
                    setTypeTwo(Tool_Utlis.context.resources.getString(R.string.o_cancel), Tool_Utlis.context.resources.getString(R.string.o_confirm), R.color.text_default_1, R.color.blue, object : SimpleOnCallBackListener() {
                        override fun callBack(content: String, position: Int) {
                            // Position 1 is the second button, confirm; an empty name only shows a
                            // toast.
                            if (position == 1) {
                                if (TextUtils.isEmpty(content)) {
                                    Tool_Utlis.showToast(Tool_Utlis.context.resources.getString(R.string.o_tip_can_not_be_empty_device_name))
                                    return
                                }
                                //修改设备的名字
                                listener.fragment.model?.modityDeviceName(listener.fragment.baseBean, content)
                            }
                        }
                    })
                }
            }
            1 -> {
                DialogWithTip(listener.fragment.activity!!).apply {
                    show()
                    setMessage(Tool_Utlis.context.resources.getString(R.string.o_tip_is_delete_this_common))
                    setTypeTwo(Tool_Utlis.context.resources.getString(R.string.o_cancel), Tool_Utlis.context.resources.getString(R.string.o_remove), R.color.text_default_1, R.color.red, object : SimpleOnCallBackListener() {
                        override fun callBack(which: Int) {
                            if (which == 1) {
                                // position here is the outer callback's value, which in this
                                // branch is always 1.
                                listener.fragment.model?.delete(listener.fragment.baseBean, position)
                                // The loading dialog remains until onDeleteResult or
                                // onDeleteLeChangeFail hides it.
                                Tool_Utlis.showLoading(listener.fragment.context, Tool_Utlis.context.resources.getString(R.string.o_deleteing))
                            }
                        }
                    })
                }
            }

        }

    }
}
