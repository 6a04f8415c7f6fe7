/*
 * Sends common-device requests through PublicCmd and turns the SDK's ResultEvents into
 * OnCommonListener calls. Answers arrive in initListener only between register() and unregister(),
 * and are dropped while no listener is set.
 */
package com.prirolia.ui.activity.home.main.model

import com.prirolia.BaseDeviceModel
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.NormalBean
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicCmd

/**
 * The account's common devices.
 */
class MainCommonModel : BaseDeviceModel() {
    private var listener: OnCommonListener? = null
    /**
     * Set by modityDeviceName, so only this model's rename answer is reported. It is cleared on
     * the first DEVICE_RENAME that arrives, whatever its code.
     */
    private var renaming = false

    /**
     * The listener gets the current list at once, and every list after a change.
     */
    fun setCommonListener(listener: OnCommonListener) {
        this.listener = listener
        // This runs after the listener is stored, so the requested list cannot arrive before
        // anyone is there to receive it.
        refresh()
    }

    fun refresh() = PublicCmd.getInstance().getCommonList()

    fun modityDeviceName(base: BaseBean, name: String) {
        renaming = true
        PublicCmd.getInstance().renameDevice(base.sn, name)
    }

    /**
     * Takes the bean's device off the list; position is not used.
     */
    fun delete(base: BaseBean, position: Int) = PublicCmd.getInstance().deleteCommon(base.sn)

    /**
     * Saves the list's order.
     */
    fun save(list: List<NormalBean>) = PublicCmd.getInstance().saveCommon(list.map { it.baseBean.sn })

    @Suppress("UNCHECKED_CAST")
    override fun initListener(event: ResultEvent) {
        val listener = listener ?: return
        when (event.type) {
            ResultEvent.COMMON -> listener.onDatas(event.obj as List<NormalBean>)
            // Any nonzero code counts as a failed delete.
            ResultEvent.COMMON_DELETE -> if (event.code == 0) listener.onDeleteResult() else listener.onDeleteLeChangeFail()
            ResultEvent.DEVICE_RENAME -> if (renaming) {
                renaming = false
                // Codes other than 0 and ERROR_NAME_REPEAT end the rename without a callback.
                if (event.code == 0) listener.onModityResult()
                else if (event.code == ResultEvent.ERROR_NAME_REPEAT) listener.onDeviceNameRepeat()
            }
        }
    }

    interface OnCommonListener {
        fun onDatas(datas: List<NormalBean>)

        fun onDeleteResult()

        fun onModityResult()

        fun onDeleteLeChangeFail()

        fun onDeviceNameRepeat()
    }
}
