/*
 * Sends room and device requests through PublicCmd and maps the SDK's answers onto an
 * OnHomeListener. Results arrive only between register() and unregister(), and those that come
 * before setHomeListener are dropped. Each room list also rebuilds the shared gateway map in
 * MemoryUtil before the listener sees it.
 */
package com.prirolia.ui.activity.home.main.model

import android.content.Context
import com.prirolia.BaseDeviceModel
import com.prirolia.memory.MemoryUtil
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.RoomBean
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicCmd

/**
 * Rooms with their devices, and the device and room operations of the home screen.
 */
class MainHomeModel : BaseDeviceModel() {
    private var listener: OnHomeListener? = null
    /**
     * Set by modityDeviceName so that only this model's rename answer is reported. It is cleared
     * on the first DEVICE_RENAME, whatever its code.
     */
    private var renaming = false

    /**
     * The context goes unused.
     */
    fun setHomeListener(context: Context, listener: OnHomeListener) {
        this.listener = listener
    }

    /**
     * Asks for the rooms; they arrive through onDatas, as after every change.
     */
    fun init() = PublicCmd.getInstance().getRoomList()

    fun modityDeviceName(base: BaseBean, name: String) {
        renaming = true
        PublicCmd.getInstance().renameDevice(base.sn, name)
    }

    fun addCommon(sn: String) = PublicCmd.getInstance().addCommon(sn)

    fun deleteDevice(base: BaseBean) = PublicCmd.getInstance().deleteDevice(base.sn)

    @Suppress("UNCHECKED_CAST")
    override fun initListener(event: ResultEvent) {
        val listener = listener ?: return
        val ok = event.code == 0
        when (event.type) {
            ResultEvent.ROOMS -> {
                val rooms = event.obj as List<RoomBean>
                // The map is cleared first, so gateways that are no longer in any room drop out.
                MemoryUtil.getGatewayMap().clear()
                // Devices of type 0 count as gateways and are keyed by sn. A later device with the
                // same sn replaces the earlier one.
                rooms.flatMap { it.deviceList }.filter { it.type == 0 }.forEach { MemoryUtil.getGatewayMap()[it.sn] = it }
                listener.onDatas(rooms)
            }
            // This is reported whatever the code.
            ResultEvent.ROOM_ADD -> listener.onRoomAddResult()
            // A failed room delete goes to onShuntExists with its code rather than to onError.
            ResultEvent.ROOM_DELETE -> if (ok) listener.onRoomDeleteResult() else listener.onShuntExists(event.code)
            ResultEvent.COMMON_ADD -> if (ok) listener.onCommonAddResult() else listener.onError(event.code)
            ResultEvent.DEVICE_ADD -> if (ok) listener.onDeviceAddResult() else listener.onError(event.code)
            ResultEvent.DEVICE_DELETE -> if (ok) listener.onDeviceDeleteResult() else listener.onError(event.code)
            // A successful move has no callback of its own.
            ResultEvent.DEVICE_MOVE -> if (!ok) listener.onError(event.code)
            ResultEvent.DEVICE_RENAME -> if (renaming) {
                renaming = false
                // For example, code 0 reports success, ERROR_NAME_REPEAT reports a duplicate name,
                // and any other code goes to onError.
                when (event.code) {
                    0 -> listener.onDeviceModifyResult()
                    ResultEvent.ERROR_NAME_REPEAT -> listener.onDeviceNameRepeat()
                    else -> listener.onError(event.code)
                }
            }
        }
    }

    interface OnHomeListener {
        fun onDatas(datas: List<RoomBean>)

        fun onRoomDeleteResult()

        fun onRoomAddResult()

        fun onCommonAddResult()

        fun onDeviceDeleteResult()

        fun onDeviceAddResult()

        fun onDeviceModifyResult()

        fun onDeviceNameRepeat()

        /**
         * The room still holds devices, so it was not deleted.
         */
        fun onShuntExists(type: Int)

        fun onError(code: Int)
    }
}
