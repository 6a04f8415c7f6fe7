/*
 * Serves the password-lock page through two paths. The first loads, saves or deletes the device's
 * additional info through PublicCmd, keyed by baseBean's sn; results are read only in
 * initListener's ADDITIONAL_INFO branch, parsed into (Int, String, String) triples and passed to
 * the listener. The second sends commands to the lock: it sets fields on the bean returned by
 * Device26.tran_uart_door(), including a state code, then hands the whole baseBean to
 * PublicControl. setPageStateListener must run first, because otherwise sn is null and every
 * command method does nothing.
 */
package com.prirolia.ui.activity.fdevice.door.model

import com.prirolia.BaseDeviceModel
import com.prirolia.sdk.bean.AdditionalInfoBean
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.device.Device26
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicCmd
import com.prirolia.sdk.interf.PublicControl
import com.prirolia.utils.DeviceAdditionalUtil

/**
 * 密码锁
 */
class Door_Uart_Psw_model : BaseDeviceModel() {

    private var listener: OnListener? = null
    var isBle = false

    /**
     * Stores the device in the inherited baseBean, which both the additional-info calls and the
     * command methods read.
     */
    fun setPageStateListener(base: BaseBean, listener: OnListener) {
        baseBean = base
        this.listener = listener
    }

    override fun initListener(event: ResultEvent) {
        // The base handling runs before this model looks at the event.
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
                    val list = analysisDoor_Uart_pwdinfo(result as AdditionalInfoBean)
                    // If no listener is set, the parsed list is dropped.
                    listener?.onPwdList(list)
                }
            }
        }
    }

    private var deviceAdditionalUtil: DeviceAdditionalUtil? = null

    fun loadData() {
        // Nothing is returned here; this model reads additional info only in initListener.
        PublicCmd.getInstance().receiveDeviceAdditionalInfoLoad(baseBean?.sn)
    }

    fun saveIteminfo(serialNumber: Int, psw: String, time: String) {
        val values = HashMap<String, String>()
        // For example, serial 3 with psw "1234" and time "t1" saves key "pwd_3" with value
        // "1234_t1".
        values.put("pwd_" + serialNumber.toString(), "${psw}_${time}")
        PublicCmd.getInstance().receiveDeviceAdditionalInfoSave(baseBean?.sn, values)
    }

    fun delIteminfo(serialNumber: Int) {
        val values = HashMap<String, String>()
        // The same "pwd_<n>" key is sent with an empty value to the delete call.
        values.put("pwd_" + serialNumber.toString(), "")
        PublicCmd.getInstance().receiveDeviceAdditionalInfoDelete(baseBean?.sn, values)
    }

    fun syncTime(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        // If baseBean is not a Device26, nothing is sent.
        if (baseBean is Device26) {
            val baseCmdBean = (baseBean as Device26).tran_uart_door()

            // Each command method uses its own state code: 8 setPsw, 9 delPsw, 10 setTakeEffect,
            // 11 setInvalid, 12 syncTime.
            baseCmdBean.state = 12
            baseCmdBean.year = year
            baseCmdBean.month = month
            baseCmdBean.day = day
            baseCmdBean.hour = hour
            baseCmdBean.minute = minute
            // The whole baseBean is passed, so the fields set above go out through the bean that
            // tran_uart_door() returned.
            PublicControl.getInstance().control(baseBean)
        }
    }

    fun setPsw(psw: String, serialNumber: Int) {
        if (baseBean is Device26) {
            val baseCmdBean = (baseBean as Device26).tran_uart_door()

            // Puts the password in the slot given by serialNumber.
            baseCmdBean.state = 8
            baseCmdBean.serialNumber = serialNumber
            baseCmdBean.password = psw

            PublicControl.getInstance().control(baseBean)
        }
    }

    fun delPsw(serialNumber: Int) {
        if (baseBean is Device26) {
            val baseCmdBean = (baseBean as Device26).tran_uart_door()

            baseCmdBean.state = 9
            baseCmdBean.serialNumber = serialNumber

            PublicControl.getInstance().control(baseBean)
        }
    }

    fun setTakeEffect(serialNumber: Int, year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        if (baseBean is Device26) {
            val baseCmdBean = (baseBean as Device26).tran_uart_door()

            // Sends the time from which the password in slot serialNumber takes effect.
            baseCmdBean.state = 10
            baseCmdBean.serialNumber = serialNumber
            baseCmdBean.year = year
            baseCmdBean.month = month
            baseCmdBean.day = day
            baseCmdBean.hour = hour
            baseCmdBean.minute = minute

            PublicControl.getInstance().control(baseBean)
        }
    }

    fun setInvalid(serialNumber: Int, year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        if (baseBean is Device26) {
            val baseCmdBean = (baseBean as Device26).tran_uart_door()

            // Sends the time at which the password in slot serialNumber becomes invalid.
            baseCmdBean.state = 11
            baseCmdBean.serialNumber = serialNumber
            baseCmdBean.year = year
            baseCmdBean.month = month
            baseCmdBean.day = day
            baseCmdBean.hour = hour
            baseCmdBean.minute = minute

            PublicControl.getInstance().control(baseBean)
        }
    }

    interface OnListener {

        fun onPwdList(datas: MutableList<Triple<Int, String, String>>)
    }
}
