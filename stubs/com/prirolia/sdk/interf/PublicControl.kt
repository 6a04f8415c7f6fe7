// Stand-in for the maker's SDK device commands: the in-process Platform stand-in plays the gateway
// and the device, applies the command to the device's state and reports that state back.
package com.prirolia.sdk.interf

import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.device.Device1As10007
import com.prirolia.sdk.bean.device.Device26
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.event.ResultEvent.Companion.ERROR_NO_DEVICE
import com.prirolia.sdk.interf.Platform.find
import com.prirolia.sdk.interf.Platform.out
import com.prirolia.sdk.interf.Platform.session

class PublicControl private constructor() {

    /** Answers CONTROL with the device's new state; a device that is gone or offline fails with 107. */
    fun control(bean: BaseBean?) = session { account ->
        val device = find(account, bean?.sn)
        if (bean == null || device == null || !device.isOnline) {
            ResultEvent.post(ResultEvent.CONTROL, null, ERROR_NO_DEVICE)
        } else {
            if (device is Device1As10007 && bean is Device1As10007) {
                when (bean.codeType) {
                    128 -> device.fallSwitch = bean.fallSwitch
                    64 -> device.fallAlarmTime = bean.fallAlarmTime
                    32 -> device.fallSensitivity = bean.fallSensitivity
                    16 -> device.environmentType = bean.environmentType
                    8 -> device.presenceSensitivity = bean.presenceSensitivity
                }
            } else if (device is Device26 && bean is Device26) {
                val cmd = bean.tran_uart_door()
                val slots = Platform.lockSlots.getOrPut(device.sn) { HashMap() }
                val time = "${cmd.year}.${cmd.month}.${cmd.day} ${cmd.hour}:${cmd.minute}"
                when (cmd.state) {
                    8 -> slots[cmd.serialNumber] = arrayOf(cmd.password, "", "")
                    9 -> slots.remove(cmd.serialNumber)
                    10 -> slots[cmd.serialNumber]?.set(1, time)
                    11 -> slots[cmd.serialNumber]?.set(2, time)
                    12 -> slots[0] = arrayOf("", time, "")
                }
            } else {
                device.isOn = bean.isOn
            }
            ResultEvent.post(ResultEvent.CONTROL, out(account, device))
        }
    }

    /** The gateway reads the device's state and reports it as STATE. */
    fun con32_readState(gateway: BaseBean?, sn: String?) = session { account ->
        val device = find(account, sn)
        if (device == null || device.pid != gateway?.sn || find(account, gateway.sn)?.isOnline != true) {
            ResultEvent.post(ResultEvent.STATE, null, ERROR_NO_DEVICE)
        } else {
            Platform.sensors[device.sn]?.let { Platform.fill(device, it) }
            ResultEvent.post(ResultEvent.STATE, out(account, device))
        }
    }

    companion object {
        private val instance = PublicControl()

        fun getInstance() = instance
    }
}
