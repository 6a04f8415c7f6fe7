/*
 * A room picker used to manage rooms. The title bar's text opens a name dialog that adds a room,
 * and tapping a room asks before deleting it. Both requests go to PublicCmd, and this activity
 * handles neither answer itself.
 */
package com.prirolia.ui.activity.home.room

import android.os.Bundle
import android.view.View
import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.sdk.bean.RoomBean
import com.prirolia.sdk.interf.PublicCmd
import com.prirolia.ui.activity.publics.SelectRoomActivity
import com.prirolia.ui.dialog.DialogWithEdit
import com.prirolia.ui.dialog.DialogWithTip
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * The rooms: the title bar's text adds one by name, a tap deletes one after asking.
 */
class RoomListActivity : SelectRoomActivity() {
    override val titleId = R.string.o_room_manage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTxt(getResString(R.string.o_add_room))
    }

    /**
     * Every click that reaches here is treated as the add-room text, whatever its id.
     */
    override fun onClick(v: View, id: Int) {
        DialogWithEdit(this).apply {
            show()
            setTitle(getResString(R.string.o_add_room))
            setTypeTwo(getResString(R.string.o_cancel), getResString(R.string.o_confirm), object : SimpleOnCallBackListener() {
                override fun callBack(content: String, position: Int) {
                    // Position 1 matches the second label passed, confirm; cancel does nothing.
                    if (position != 1) return
                    // The content is not trimmed, so only a fully empty name is refused.
                    if (content.isEmpty()) Tool_Utlis.showToast(getResString(R.string.o_tip_can_not_be_empty))
                    else PublicCmd.getInstance().addRoom(content)
                }
            })
        }
    }

    override fun onRoom(room: RoomBean, position: Int) {
        DialogWithTip(this).apply {
            show()
            setMessage(getResString(R.string.o_tip_is_delete_this_room))
            setTypeTwo(getResString(R.string.o_cancel), getResString(R.string.o_confirm), object : SimpleOnCallBackListener() {
                // This dialog uses the position-only callback form; 1 again means confirm.
                override fun callBack(position: Int) {
                    if (position == 1) PublicCmd.getInstance().deleteRoom(room.id)
                }
            })
        }
    }
}
