// Stand-in for the maker's SDK data calls (rooms, devices, common list, scenes, additional info),
// answered by the in-process Platform stand-in for the signed-in account.
package com.prirolia.sdk.interf

import com.prirolia.sdk.bean.AdditionalInfoBean
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.RoomBean
import com.prirolia.sdk.bean.SceneBean
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.event.ResultEvent.Companion.ERROR_COMMON_EXISTS
import com.prirolia.sdk.event.ResultEvent.Companion.ERROR_NAME_REPEAT
import com.prirolia.sdk.event.ResultEvent.Companion.ERROR_NO_DEVICE
import com.prirolia.sdk.event.ResultEvent.Companion.ERROR_REFUSED
import com.prirolia.sdk.interf.Platform.find
import com.prirolia.sdk.interf.Platform.pushCommon
import com.prirolia.sdk.interf.Platform.pushRooms
import com.prirolia.sdk.interf.Platform.pushScenes
import com.prirolia.sdk.interf.Platform.session

class PublicCmd private constructor() {

    fun getRoomList() = session { pushRooms(it) }

    fun addRoom(name: String) = session { account ->
        account.rooms.add(RoomBean((account.rooms.maxOfOrNull { it.id } ?: 0) + 1, name))
        ResultEvent.post(ResultEvent.ROOM_ADD)
        pushRooms(account)
    }

    /** A room that still holds devices is not deleted. */
    fun deleteRoom(id: Int) = session { account ->
        val refused = account.devices.any { it.groupid == id } || !account.rooms.removeAll { it.id == id }
        ResultEvent.post(ResultEvent.ROOM_DELETE, null, if (refused) ERROR_REFUSED else 0)
        pushRooms(account)
    }

    /** Adds the device whose code was scanned to the room. */
    fun addDevice(sn: String, roomId: Int) = session { account ->
        val device = Platform.unadded.find { it.sn == sn }
        if (device != null) {
            Platform.unadded.remove(device)
            device.groupid = roomId
            account.devices.add(device)
        }
        ResultEvent.post(ResultEvent.DEVICE_ADD, null, if (device == null) ERROR_NO_DEVICE else 0)
        pushRooms(account)
    }

    /** The deleted device can be scanned in again. */
    fun deleteDevice(sn: String) = session { account ->
        val device = find(account, sn)
        if (device != null) {
            account.devices.remove(device)
            account.common.remove(sn)
            Platform.unadded.add(device)
        }
        ResultEvent.post(ResultEvent.DEVICE_DELETE, null, if (device == null) ERROR_NO_DEVICE else 0)
        pushRooms(account)
        pushCommon(account)
    }

    fun renameDevice(sn: String, name: String) = session { account ->
        val device = find(account, sn)
        val code = if (device == null) ERROR_NO_DEVICE
        else if (account.devices.any { it !== device && it.name == name }) ERROR_NAME_REPEAT else 0
        if (code == 0) device!!.name = name
        ResultEvent.post(ResultEvent.DEVICE_RENAME, null, code)
        pushRooms(account)
        pushCommon(account)
    }

    fun moveDevice(sn: String, roomId: Int) = session { account ->
        val device = find(account, sn)
        if (device != null && account.rooms.any { it.id == roomId }) device.groupid = roomId
        ResultEvent.post(ResultEvent.DEVICE_MOVE, null, if (device == null) ERROR_NO_DEVICE else 0)
        pushRooms(account)
    }

    fun getCommonList() = session { pushCommon(it) }

    fun addCommon(sn: String) = session { account ->
        val code = if (find(account, sn) == null) ERROR_NO_DEVICE else if (sn in account.common) ERROR_COMMON_EXISTS else 0
        if (code == 0) account.common.add(sn)
        ResultEvent.post(ResultEvent.COMMON_ADD, null, code)
        pushCommon(account)
    }

    fun deleteCommon(sn: String) = session { account ->
        ResultEvent.post(ResultEvent.COMMON_DELETE, null, if (account.common.remove(sn)) 0 else ERROR_REFUSED)
        pushCommon(account)
    }

    /** Stores the new order of the common list; refused unless it holds the same devices. */
    fun saveCommon(sns: List<String>) = session { account ->
        val same = sns.sorted() == account.common.sorted()
        if (same) {
            account.common.clear()
            account.common.addAll(sns)
        }
        ResultEvent.post(ResultEvent.COMMON_SAVE, null, if (same) 0 else ERROR_REFUSED)
        pushCommon(account)
    }

    fun getSceneList() = session { pushScenes(it) }

    /** devices: each device of the scene with the power state it is to take. */
    fun addScene(name: String, devices: List<BaseBean>) = session { account ->
        account.scenes.add(SceneBean((account.scenes.maxOfOrNull { it.id } ?: 0) + 1, name, 0).also {
            it.devices = ArrayList(devices.map { d -> BaseBean().apply { sn = d.sn; isOn = d.isOn } })
        })
        ResultEvent.post(ResultEvent.SCENE_ADD)
        pushScenes(account)
    }

    /** Stores the new order of the scenes; refused unless it holds the same scenes. */
    fun saveScene(ids: List<Int>) = session { account ->
        val same = ids.sorted() == account.scenes.map { it.id }.sorted()
        if (same) account.scenes.sortBy { ids.indexOf(it.id) }
        ResultEvent.post(ResultEvent.SCENE_SAVE, null, if (same) 0 else ERROR_REFUSED)
        pushScenes(account)
    }

    /** Answers with the scene and its devices' target states. */
    fun getSceneDevices(id: Int) = session { account ->
        val scene = account.scenes.find { it.id == id }
        ResultEvent.post(ResultEvent.SCENE_DEVICES, scene?.let { Platform.scene(account, it) }, if (scene == null) ERROR_NO_DEVICE else 0)
    }

    fun receiveDeviceAdditionalInfoLoad(sn: String?) = session { info(it, sn, emptyMap(), false) }

    fun receiveDeviceAdditionalInfoSave(sn: String?, values: HashMap<String, String>) = session { info(it, sn, values, false) }

    fun receiveDeviceAdditionalInfoDelete(sn: String?, values: HashMap<String, String>) = session { info(it, sn, values, true) }

    /** Applies the change to the device's information and answers with all of it; a device that is gone gets no answer. */
    private fun info(account: Platform.Account, sn: String?, values: Map<String, String>, delete: Boolean) {
        if (sn == null || find(account, sn) == null) return
        val info = account.info.getOrPut(sn) { HashMap() }
        if (delete) info.keys.removeAll(values.keys) else info.putAll(values)
        ResultEvent.post(ResultEvent.ADDITIONAL_INFO, AdditionalInfoBean(HashMap(info)))
    }

    companion object {
        private val instance = PublicCmd()

        fun getInstance() = instance
    }
}
