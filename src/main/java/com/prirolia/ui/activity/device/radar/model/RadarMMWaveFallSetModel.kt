/*
 * Holds a radar device bean for a settings screen, lets callers read and change its fall and
 * presence settings, and reports five settings to one listener. setListener stores the bean and
 * listener and reports at once. STATE and CONTROL results whose sn matches replace the bean and
 * report again. Each setter changes the stored bean in place, gives it its own codeType value,
 * sends it through PublicControl.control and reports the local values straight away, without
 * waiting for a reply.
 */
package com.prirolia.ui.activity.device.radar.model

import com.prirolia.BaseDeviceModel
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.device.Device1As10007
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicControl

class RadarMMWaveFallSetModel : BaseDeviceModel() {

    private var listener: OnStateListener? = null

    /**
     * These getters cast baseBean with as, so they throw if it is null or not a Device1As10007;
     * call them only after setListener has stored such a bean.
     */
    fun getFallAlarmTime(): Int {
        return (baseBean as Device1As10007).fallAlarmTime
    }

    fun getFallSensitivity(): Int {
        return (baseBean as Device1As10007).fallSensitivity
    }

    fun getPresenceSensitivity(): Int {
        return (baseBean as Device1As10007).presenceSensitivity
    }
    fun setListener(base: BaseBean, listener: OnStateListener) {
        this.baseBean = base
        this.listener = listener

        refresh()
    }

    override fun initListener(event: ResultEvent) {
        super.initListener(event)
        val obj = event.obj
        when (event.type) {
            ResultEvent.STATE -> result(obj)

            ResultEvent.CONTROL -> result(obj)
        }
    }

    private fun result(obj: Any?) {
        if (obj is BaseBean) {
            val sn = obj.sn
            if (sn == baseBean?.sn) {
                baseBean = obj
                refresh()
            }
        }
    }

    private fun refresh() {

        // Unlike the getters and setters, this returns quietly when the bean is not a
        // Device1As10007.
        val radarMMWave = baseBean as? Device1As10007 ?: return

        listener?.onState(radarMMWave.fallSwitch,radarMMWave.fallAlarmTime, radarMMWave.fallSensitivity,
            radarMMWave.presenceSensitivity,radarMMWave.environmentType)

    }

    fun setFallSwitch(fallSwitch: Boolean){
        val radar = baseBean as Device1As10007
        // codeType stays on the shared bean after the call, so it keeps the last setter's value
        // until another setter runs; for example, after setFallAlarmTime it holds 64 until the
        // next setter overwrites it.
        radar.codeType = 128
        radar.fallSwitch = fallSwitch
        PublicControl.getInstance().control(radar)

        // The listener sees the new value before any reply arrives; a later STATE or CONTROL
        // result with a matching sn replaces the bean and reports again.
        refresh()
    }

    fun setFallAlarmTime(fallAlarmTime: Int){
        val radar = baseBean as Device1As10007
        radar.codeType = 64
        radar.fallAlarmTime = fallAlarmTime
        PublicControl.getInstance().control(radar)

        refresh()
    }

    fun setFallSensitivity(fallSensitivity: Int){
        val radar = baseBean as Device1As10007
        radar.codeType = 32
        radar.fallSensitivity = fallSensitivity
        PublicControl.getInstance().control(radar)

        refresh()
    }

    fun setPresenceSensitivity(presenceSensitivity: Int){
        val radar = baseBean as Device1As10007
        radar.codeType = 8
        radar.presenceSensitivity = presenceSensitivity
        PublicControl.getInstance().control(radar)

        refresh()
    }

    fun setEnvironmentType(environmentType: Int){
        val radar = baseBean as Device1As10007
        radar.codeType = 16
        radar.environmentType = environmentType
        PublicControl.getInstance().control(radar)

        refresh()
    }


    interface OnStateListener {

        fun onState(
            fallSwitch: Boolean, fallAlarmTime: Int,
            fallSensitivity: Int,presenceSensitivity: Int,
            environmentType: Int
        )
    }
}
