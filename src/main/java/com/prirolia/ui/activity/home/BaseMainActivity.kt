package com.prirolia.ui.activity.home

import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicServer
import com.prirolia.ui.activity.BaseLayoutActivity
import com.prirolia.utils.Tool_SharePreference
import com.prirolia.utils.Tool_Utlis

abstract class BaseMainActivity : BaseLayoutActivity() {
    abstract fun getLayoutID(): Int

    abstract fun onAddDeviceSuccess()

    override fun layout() = getLayoutID()

    /**
     * A device added calls onAddDeviceSuccess; a session the SDK reports closed is signed in again
     * while Tool_Utlis.isAgainConnect holds.
     */
    override fun onResult(event: ResultEvent) {
        if (event.type == ResultEvent.DEVICE_ADD && event.code == 0) onAddDeviceSuccess()
        if (event.type == ResultEvent.EXIT && Tool_Utlis.isAgainConnect) {
            PublicServer.getInstance().login(Tool_SharePreference.getPhone(), Tool_SharePreference.getPassword(), 0)
        }
    }
}
