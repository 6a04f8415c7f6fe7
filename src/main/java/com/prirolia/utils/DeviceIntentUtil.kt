/*
 * Picks the screen for a device by the concrete type of its bean and starts that screen with the
 * bean under "BaseBean".
 */
package com.prirolia.utils

import android.app.Activity
import android.content.Intent
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.device.Device1As10007
import com.prirolia.sdk.bean.device.Device26
import com.prirolia.ui.activity.device.DeviceInfoActivity
import com.prirolia.ui.activity.device.radar.RadarMmWaveFallctivity
import com.prirolia.ui.activity.fdevice.door.Door_Uart_Psw_ListActivity

object DeviceIntentUtil {
    /**
     * Opens the device's own screen; a device without one opens its information.
     */
    fun jump(activity: Activity, baseBean: BaseBean) {
        // The first matching type wins, and any bean that is neither type goes to
        // DeviceInfoActivity.
        val screen = when (baseBean) {
            is Device1As10007 -> RadarMmWaveFallctivity::class.java
            is Device26 -> Door_Uart_Psw_ListActivity::class.java
            else -> DeviceInfoActivity::class.java
        }
        activity.startActivity(Intent(activity, screen).putExtra("BaseBean", baseBean))
    }
}
