/*
 * Backs the user-list page by loading the device's additional info and saving user aliases through
 * PublicCmd, keyed by baseBean's sn. In initListener, an ADDITIONAL_INFO result is parsed into
 * (type, id, alias) triples and passed to the listener, in the same shape the user adapter shows.
 * setPageStateListener must be called before loadData or saveData so that sn is set.
 */
package com.prirolia.ui.activity.fdevice.door.model

import com.prirolia.BaseDeviceModel
import com.prirolia.sdk.bean.AdditionalInfoBean
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicCmd
import com.prirolia.utils.DeviceAdditionalUtil

/**
 * 用户列表
 */
class Door_Uart_Userinfo_model : BaseDeviceModel() {

    private var listener:OnListener?=null
    var isBle = false

    fun setPageStateListener(base: BaseBean,listener: OnListener) {
        baseBean = base
        this.listener = listener
    }

    override fun initListener(event: ResultEvent) {
        super.initListener(event)

        val eventType = event.type
        val result = event.obj

        when (eventType) {
            // device additional info result
            ResultEvent.ADDITIONAL_INFO -> {
                // Created on the first additional-info result and then reused.
                if (deviceAdditionalUtil == null) {
                    deviceAdditionalUtil = DeviceAdditionalUtil()
                }
                deviceAdditionalUtil?.apply {
                    // The event must carry an AdditionalInfoBean, or this cast throws
                    // ClassCastException.
                    val list = analysisDoor_Uart_userInfo(result as AdditionalInfoBean)
                    // If no listener is set, the parsed list is dropped.
                    listener?.onUserList(list)
                }
            }
        }
    }

    private var deviceAdditionalUtil: DeviceAdditionalUtil? = null

    fun loadData() {
        PublicCmd.getInstance().receiveDeviceAdditionalInfoLoad(baseBean?.sn)
    }

    fun saveData(data: Triple<String, String, String>, name: String) {
        val values = HashMap<String, String>()
        // The key joins type and id, so the triple ("ic", "0A", "") with name "Front" saves key
        // "ic_0A" with value "Front".
        values.put(data.first+"_"+data.second, name)
        PublicCmd.getInstance().receiveDeviceAdditionalInfoSave(baseBean?.sn, values)
    }

    interface OnListener {
        fun onUserList(result:MutableList<Triple<String, String, String>>)
    }
}
