/*
 * A room picker in which a tap sends a move of the passed device to that room and closes at once,
 * without waiting for the answer.
 */
package com.prirolia.ui.activity.home.move

import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.RoomBean
import com.prirolia.sdk.interf.PublicCmd
import com.prirolia.ui.activity.publics.SelectRoomActivity
import com.zhizun.smart.R

/**
 * Moves the device "BaseBean" to the room tapped.
 */
class DeviceMoveToRoomActivity : SelectRoomActivity() {
    override val titleId = R.string.o_move

    override fun onRoom(room: RoomBean, position: Int) {
        // Throws if the "BaseBean" extra is missing or is not a BaseBean.
        PublicCmd.getInstance().moveDevice((intent.getSerializableExtra("BaseBean") as BaseBean).sn, room.id)
        finish()
    }
}
