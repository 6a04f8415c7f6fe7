package com.prirolia.utils

import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.device.Device1As10007
import com.zhizun.smart.R

object StateDeviceUtil {
    /**
     * hasFast: the card shows a power button, fastOn its state; state: the line under the name.
     */
    class State(val hasFast: Boolean, val fastOn: Boolean, val state: String?)

    /**
     * Switches (2) and Wi-Fi devices (254) have power; the radar shows whether anyone is there.
     */
    fun stateRefresh(bean: BaseBean): State = when {
        !bean.isOnline -> State(false, false, Tool_Utlis.getResString(R.string.o_offline))
        bean is Device1As10007 ->
            State(false, false, Tool_Utlis.getResString(if (bean.inductionState == 0) R.string.o_unmanned else R.string.o_someone))
        bean.type == 2 || bean.type == 254 ->
            State(true, bean.isOn, Tool_Utlis.getResString(if (bean.isOn) R.string.o_on else R.string.o_off))
        else -> State(false, false, null)
    }
}
