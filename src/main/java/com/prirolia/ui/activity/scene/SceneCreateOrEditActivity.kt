/*
 * Builds a new scene from a name and from the devices that have a power button. The devices come
 * from the room list requested in onCreate: onResult takes every room's devices and keeps those
 * that StateDeviceUtil gives a power button. A tap on a power button flips isOn on that device
 * object. Saving sends the name and those same objects, with their toggled states, to
 * PublicCmd.addScene.
 */
package com.prirolia.ui.activity.scene

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirolia.BaseActivity
import com.prirolia.adapter.HomeDeviceAdapter
import com.prirolia.interfaces.CallBackListener_basebean_position
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.RoomBean
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicCmd
import com.prirolia.utils.StateDeviceUtil
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * A new scene: its name, and the state each device with a power switch is to take (its power
 * button sets it).
 */
class SceneCreateOrEditActivity : BaseActivity() {
    private val adapter = HomeDeviceAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public)
        initTitle(getResString(R.string.o_scene_create))
        initTxt(getResString(R.string.o_save))
        findViewById<EditText>(R.id.edit_content).visibility = View.VISIBLE
        findViewById<EditText>(R.id.edit_content).setHint(R.string.o_scene_name)
        findViewById<RecyclerView>(R.id.rl_list).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rl_list).adapter = adapter
        adapter.setOnItemPowerListener(object : CallBackListener_basebean_position {
            override fun callBack(view: View, baseBean: BaseBean, position: Int) {
                // Only the bean changes and no control command is sent, so the state matters only
                // when the scene is saved.
                baseBean.isOn = !baseBean.isOn
                adapter.notifyItemChanged(position)
            }
        })
        PublicCmd.getInstance().getRoomList()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResult(event: ResultEvent) {
        // Only a ROOMS event that finds the list empty fills it, so a later room report cannot
        // reset the states already toggled.
        if (event.type == ResultEvent.ROOMS && adapter.datas.isEmpty()) {
            adapter.datas = (event.obj as List<RoomBean>).flatMap { it.deviceList }.filter { StateDeviceUtil.stateRefresh(it).hasFast }
        }
    }

    override fun onClick(v: View, id: Int) {
        val name = findViewById<EditText>(R.id.edit_content).text.toString().trim()
        // A blank name shows a toast and keeps the screen open, and nothing is saved.
        if (name.isEmpty()) return Tool_Utlis.showToast(getResString(R.string.o_tip_can_not_be_empty))
        PublicCmd.getInstance().addScene(name, adapter.datas)
        finish()
    }
}
