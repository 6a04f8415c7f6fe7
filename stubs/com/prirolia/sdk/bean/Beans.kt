// Stand-in for the maker's SDK beans (com.prirolia.sdk.bean), which no registry serves: only the
// members this app calls.
package com.prirolia.sdk.bean

import java.io.Serializable

/** One device as the platform reports it; groupid is its room's id, pid its gateway's sn. */
open class BaseBean : Serializable {
    var sn: String = ""
    var type: Int = 0
    var subtype: Int = 0
    var name: String? = null
    var place: String? = null
    var isOnline: Boolean = true
    var groupid: Int = 0
    var pid: String = ""

    /** Power state of a device with an on/off switch. */
    var isOn: Boolean = false
}

/** One entry of the common-devices list. */
class NormalBean(var baseBean: BaseBean) : Serializable

class RoomBean(var id: Int, var roomName: String) : Serializable {
    var deviceList: MutableList<BaseBean> = ArrayList()
}

/** A scene; devices holds each device's target state (isOn). */
class SceneBean(var id: Int, var name: String, var imageno: Int) : Serializable {
    var devices: MutableList<BaseBean> = ArrayList()
}

/** Key/value information the platform keeps for one device. */
class AdditionalInfoBean(var values: HashMap<String, String>) : Serializable
