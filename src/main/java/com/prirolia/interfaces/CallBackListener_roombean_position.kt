/*
 * Callback that passes a view, its RoomBean and its list position.
 */
package com.prirolia.interfaces

import android.view.View
import com.prirolia.sdk.bean.RoomBean

interface CallBackListener_roombean_position {
    fun callBack(view: View, roomBean: RoomBean, position: Int)
}
