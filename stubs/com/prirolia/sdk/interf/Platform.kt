// Stand-in for the maker's platform server, the gateways and devices it commands, and its SMS
// gateway: not the real server. Its state lives in memory, seeded from stubs/platform.json; it
// opens no socket. PublicServer, PublicCmd and PublicControl work on it, and every answer is a
// ResultEvent posted to the main looper.
package com.prirolia.sdk.interf

import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.NormalBean
import com.prirolia.sdk.bean.RoomBean
import com.prirolia.sdk.bean.SceneBean
import com.prirolia.sdk.bean.device.Device1As10007
import com.prirolia.sdk.bean.device.Device26
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.event.ResultEvent.Companion.COMMON
import com.prirolia.sdk.event.ResultEvent.Companion.ROOMS
import com.prirolia.sdk.event.ResultEvent.Companion.SCENES
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object Platform {
    class Account(var password: String) {
        val rooms = ArrayList<RoomBean>()
        val devices = ArrayList<BaseBean>()
        val common = ArrayList<String>()
        val scenes = ArrayList<SceneBean>()
        val info = HashMap<String, HashMap<String, String>>()
    }

    /** Handed over by the app and kept only: nothing is called. */
    var suffix = ""
    var host = ""
    var port = 0

    val accounts = HashMap<String, Account>()

    /** Devices no account has added yet: what a scanned code can add. */
    val unadded = ArrayList<BaseBean>()

    /** What each radar senses now; a read of its state takes it over. */
    val sensors = HashMap<String, JSONObject>()

    /** Each door lock's password slots: number to password, start and end time. */
    val lockSlots = HashMap<String, HashMap<Int, Array<String>>>()

    /** The SMS codes sent, by phone. */
    val codes = HashMap<String, String>()

    /** The signed-in phone. */
    var phone: String? = null

    init {
        reset()
    }

    /** Back to the seed data with no session and no receivers, as at a fresh start. */
    @Synchronized
    fun reset() {
        accounts.clear(); unadded.clear(); sensors.clear(); lockSlots.clear(); codes.clear()
        phone = null
        ResultEvent.unregisterAll()
        val seed = JSONObject(Platform::class.java.getResourceAsStream("/platform.json")!!.bufferedReader().readText())
        for (o in seed.getJSONArray("accounts").objects()) {
            val account = Account(o.getString("password"))
            accounts[o.getString("phone")] = account
            o.getJSONArray("rooms").objects().forEach { account.rooms.add(RoomBean(it.getInt("id"), it.getString("name"))) }
            for (d in o.getJSONArray("devices").objects()) {
                account.devices.add(device(d))
                d.optJSONObject("sensor")?.let { sensors[d.getString("sn")] = it }
                d.optJSONObject("info")?.let { info ->
                    account.info[d.getString("sn")] = HashMap(info.keys().asSequence().associateWith { info.getString(it) })
                }
            }
            val common = o.getJSONArray("common")
            for (i in 0 until common.length()) account.common.add(common.getString(i))
            for (s in o.getJSONArray("scenes").objects()) {
                account.scenes.add(SceneBean(s.getInt("id"), s.getString("name"), s.getInt("imageno")).also { scene ->
                    s.getJSONArray("devices").objects().forEach { scene.devices.add(BaseBean().apply { fill(this, it) }) }
                })
            }
        }
        seed.getJSONArray("unadded").objects().forEach { unadded.add(device(it)) }
    }

    /** Runs block on the signed-in account; without a session nothing answers. */
    fun <T> session(block: (Account) -> T): T? = synchronized(this) { accounts[phone]?.let(block) }

    fun find(account: Account, sn: String?) = account.devices.find { it.sn == sn }

    /** A copy for the app, with its room's name as place: the app never holds the platform's beans. */
    fun out(account: Account, device: BaseBean): BaseBean =
        copy(device).also { it.place = account.rooms.find { r -> r.id == device.groupid }?.roomName }

    fun scene(account: Account, scene: SceneBean) = SceneBean(scene.id, scene.name, scene.imageno).also {
        it.devices = ArrayList(scene.devices.mapNotNull { target ->
            find(account, target.sn)?.let { d -> out(account, d).apply { isOn = target.isOn } }
        })
    }

    fun pushRooms(account: Account) = ResultEvent.post(ROOMS, ArrayList(account.rooms.map { room ->
        RoomBean(room.id, room.roomName).also {
            it.deviceList = ArrayList(account.devices.filter { d -> d.groupid == room.id }.map { d -> out(account, d) })
        }
    }))

    fun pushCommon(account: Account) =
        ResultEvent.post(COMMON, ArrayList(account.common.mapNotNull { find(account, it) }.map { NormalBean(out(account, it)) }))

    fun pushScenes(account: Account) = ResultEvent.post(SCENES, ArrayList(account.scenes.map { scene(account, it) }))

    private fun device(o: JSONObject): BaseBean =
        when (o.getInt("type")) { 1 -> Device1As10007(); 26 -> Device26(); else -> BaseBean() }.also { fill(it, o) }

    /** Sets each field of bean that o names. */
    fun fill(bean: Any, o: JSONObject) {
        for (key in o.keys()) {
            var type: Class<*>? = bean.javaClass
            while (type != null) {
                val field = type.declaredFields.find { it.name == key }
                if (field != null) {
                    field.isAccessible = true
                    field.set(bean, o.get(key))
                    break
                }
                type = type.superclass
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> copy(o: T): T {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(o) }
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).readObject() as T
    }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
}
