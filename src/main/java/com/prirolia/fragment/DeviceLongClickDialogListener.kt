/*
 * Carries out the choice made in a device's long-press menu, where the index picks one of four
 * actions. Move opens DeviceMoveToRoomActivity. Add-to-common calls the fragment's
 * OnOperationListener at once, and delete calls it after a confirm dialog. Rename opens an edit
 * dialog whose confirmed text goes to that listener. All actions work through the fragment held by
 * the owner, so the dialogs need it attached; with no listener set, the listener calls are
 * skipped.
 */
package com.prirolia.fragment

import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils

import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.ui.activity.home.move.DeviceMoveToRoomActivity
import com.prirolia.ui.dialog.DialogWithEdit
import com.prirolia.ui.dialog.DialogWithTip
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

class DeviceLongClickDialogListener(
    private val owner: DeviceLongClickListener,
    private val baseBean: BaseBean
) :
    SimpleOnCallBackListener() {
    /**
     * position is the chosen menu index. content is not used at this level.
     */
    override fun callBack(content: String, position: Int) {
        when (position) {
            0 -> {
                // Sends the fragment's current bean under the "BaseBean" extra.
                owner.fragment.startActivity(
                    Intent(
                        owner.fragment.activity,
                        DeviceMoveToRoomActivity::class.java
                    ).putExtra("BaseBean", owner.fragment.baseBean)
                )
            }
            1 -> {
                // Passes only the serial number of the fragment's last tapped bean.
                owner.fragment.listener?.addCommon(owner.fragment.baseBean.sn)
            }
            2 -> {
                // The !! throws if the fragment is no longer attached when the menu choice
                // arrives.
                DialogWithEdit(owner.fragment.activity!!).apply {
                    show()
                    setTitle(Tool_Utlis.context.resources.getString(R.string.o_device_name_change))
                    setMessage(owner.fragment.baseBean.name)
                    // Input is capped at 10 characters as the user types.
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                    setTypeTwo(
                        Tool_Utlis.context.resources.getString(R.string.o_cancel),
                        Tool_Utlis.context.resources.getString(R.string.o_confirm),
                        R.color.text_default_1,
                        R.color.blue,
                        object : SimpleOnCallBackListener() {
                            override fun callBack(content: String, position: Int) {
                                when (position) {
                                    // Position 1 is the second button, confirm; cancel at 0
                                    // matches no branch and sends nothing. An empty name shows a
                                    // toast instead of being sent.
                                    1 -> {
                                        if (TextUtils.isEmpty(content)) {
                                            Tool_Utlis.showToast(Tool_Utlis.context.resources.getString(R.string.o_tip_can_not_be_empty_device_name))
                                        } else {
                                            // Renames the bean given to this listener's
                                            // constructor, while move, add-to-common and delete
                                            // read the fragment's baseBean.
                                            owner.fragment.listener?.modityDeviceName(baseBean, content)
                                        }
                                    }
                                }
                            }
                        })
                }
            }
            3 -> {
                DialogWithTip(owner.fragment.activity!!).apply {
                    show()
                    setMessage(Tool_Utlis.context.resources.getString(R.string.o_tip_is_delete_this_device))
                    setTypeTwo(
                        Tool_Utlis.context.resources.getString(R.string.o_cancel),
                        Tool_Utlis.context.resources.getString(R.string.o_confirm),
                        object : SimpleOnCallBackListener() {
                            // This dialog reports through the position-only callBack overload,
                            // where 1 is confirm and any other value does nothing.
                            override fun callBack(position: Int) {
                                when (position) {
                                    1 -> {
                                        owner.fragment.listener?.deleteDevice(owner.fragment.baseBean)
                                    }
                                }
                            }

                        })
                }
            }
        }
    }
}
