/*
 * Shows the scene passed in the "SceneBean" extra, with its name as the title and its devices in a
 * two-column grid. The data is read once in onCreate and no request is sent to the platform. The
 * cast fails if the extra is missing or is another type.
 */
package com.prirolia.ui.activity.scene

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirolia.BaseActivity
import com.prirolia.adapter.HomeDeviceAdapter
import com.prirolia.sdk.bean.SceneBean
import com.zhizun.smart.R

/**
 * The scene "SceneBean": its name and each device with the state it takes.
 */
class SceneListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public)
        val scene = intent.getSerializableExtra("SceneBean") as SceneBean
        initTitle(scene.name)
        findViewById<RecyclerView>(R.id.rl_list).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rl_list).adapter = HomeDeviceAdapter().apply { datas = scene.devices }
    }

    override fun onClick(v: View, id: Int) {
    }
}
