package com.prirolia.ui.activity.home.main.model

import com.prirolia.BaseDeviceModel
import com.prirolia.sdk.bean.SceneBean
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicCmd
import com.prirolia.utils.DevicePowerUtil

/**
 * The account's scenes.
 */
class MainSceneModel : BaseDeviceModel() {
    private var listener: OnSceneListener? = null

    /**
     * The listener gets the current list at once, and every list after a change.
     */
    fun setSceneListener(listener: OnSceneListener) {
        this.listener = listener
        refresh()
    }

    fun refresh() = PublicCmd.getInstance().getSceneList()

    /**
     * Saves the list's order.
     */
    fun save(list: List<SceneBean>) = PublicCmd.getInstance().saveScene(list.map { it.id })

    /**
     * Runs the scene: gets its devices' actions and sends each device its state.
     */
    fun getListDevice(id: Int) = PublicCmd.getInstance().getSceneDevices(id)

    @Suppress("UNCHECKED_CAST")
    override fun initListener(event: ResultEvent) {
        val listener = listener ?: return
        when (event.type) {
            ResultEvent.SCENES -> listener.onDatas(event.obj as List<SceneBean>)
            ResultEvent.SCENE_ADD -> listener.onModifyResult()
            ResultEvent.SCENE_SAVE -> if (event.code == 0) listener.onSaveResult() else listener.onError()
            ResultEvent.SCENE_DEVICES -> if (event.code == 0) {
                (event.obj as SceneBean).devices.forEach { DevicePowerUtil.control(it, it.isOn) }
            } else {
                listener.onError()
            }
        }
    }

    interface OnSceneListener {
        fun onDatas(datas: List<SceneBean>)

        fun onSaveResult()

        fun onModifyResult()

        fun onError()
    }
}
