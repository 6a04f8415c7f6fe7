/*
 * Keeps a radar device bean current and passes its six monitoring readings to one listener.
 * setListener stores the bean and listener, reports at once, then asks the device's gateway for
 * fresh state. STATE and CONTROL results that arrive through initListener replace the bean when
 * their sn matches, and each replacement reports again. setListener must run before readState,
 * because readState looks up the gateway by the stored bean's pid.
 */
package com.prirolia.ui.activity.device.radar.model

import com.prirolia.BaseDeviceModel
import com.prirolia.memory.MemoryUtil
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.device.Device1As10007
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicControl

class RadarMMWaveFallModel : BaseDeviceModel() {

    private var listener: OnStateListener? = null
    private var gateWayBean: BaseBean? = null

    fun setListener(base: BaseBean, listener: OnStateListener) {
        this.baseBean = base
        this.listener = listener

        refresh()

        readState()
    }

    override fun initListener(event: ResultEvent) {
        super.initListener(event)
        val obj = event.obj
        when (event.type) {
            // State and control results are handled the same way.
            ResultEvent.STATE -> result(obj)

            ResultEvent.CONTROL -> result(obj)
        }
    }

    /**
     * Objects that are not a BaseBean, and results whose sn differs from the stored bean's, are
     * ignored. A match swaps in the whole new bean instead of copying single fields.
     */
    private fun result(obj: Any?) {
        if (obj is BaseBean) {
            val sn = obj.sn
            if (sn == baseBean?.sn) {
                baseBean = obj
                refresh()
            }
        }
    }

    fun readState() {

        //获取网关信息
        // The gateway is looked up by the device's pid. If none is known, no read request is sent.
        gateWayBean = MemoryUtil.getGatewayMap()[baseBean?.pid]
        if (null==gateWayBean){
            return
        }

        PublicControl.getInstance().con32_readState(gateWayBean, baseBean?.sn)
    }

    private fun refresh() {

        // Returns without calling the listener unless the bean is a Device1As10007, so a plain
        // BaseBean never reaches onState.
        val radarMMWave = baseBean as? Device1As10007 ?: return

        listener?.onState(radarMMWave.inductionState, radarMMWave.fallState,
            radarMMWave.distanceState,radarMMWave.resideState,
            radarMMWave.sportsIntegerState,radarMMWave.sportsDecimalState)

    }

    interface OnStateListener {

        fun onState(
            inductionState: Int, fallState: Int,
            distanceState: Int, resideState: Int,
            sportsIntegerState: Int,sportsDecimalState: Int
        )
    }
}
