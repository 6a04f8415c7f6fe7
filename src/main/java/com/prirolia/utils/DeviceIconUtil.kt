package com.prirolia.utils

import com.zhizun.smart.R

object DeviceIconUtil {
    /**
     * Icon by device type: 1 sensor (the radar), 2 switch, 26 door lock, 254 Wi-Fi device; any
     * other type, such as the gateway (0), gets the gateway icon.
     */
    fun icon(sn: String, type: Int, subtype: Int): Int = when (type) {
        1 -> R.drawable.ic_device_radar
        2 -> R.drawable.ic_device_switch
        26 -> R.drawable.ic_device_lock
        254 -> R.drawable.ic_device_wifi
        else -> R.drawable.ic_device_gateway
    }
}
