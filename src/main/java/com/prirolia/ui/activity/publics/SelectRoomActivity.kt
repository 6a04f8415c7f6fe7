/*
 * Lists the rooms in one column and returns the position of the tapped room to the caller. The
 * list starts empty: onCreate asks PublicCmd for the room list, and the rooms arrive later through
 * onResult. A tap goes from the adapter's item listener to onRoom, which subclasses may override
 * to use the chosen room in another way.
 */
package com.prirolia.ui.activity.publics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirolia.BaseActivity
import com.prirolia.adapter.HomeAdapter
import com.prirolia.interfaces.CallBackListener_roombean_position
import com.prirolia.sdk.bean.RoomBean
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicCmd
import com.zhizun.smart.R

/**
 * Lists the rooms; a tap returns the room's "position".
 */
open class SelectRoomActivity : BaseActivity() {
    open val titleId = R.string.o_select_room

    private val adapter by lazy { HomeAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public)
        initTitle(getResString(titleId))
        findViewById<RecyclerView>(R.id.rl_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rl_list).adapter = adapter
        adapter.setOnItemListener(object : CallBackListener_roombean_position {
            override fun callBack(view: View, roomBean: RoomBean, position: Int) = onRoom(roomBean, position)
        })
        PublicCmd.getInstance().getRoomList()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResult(event: ResultEvent) {
        // Each ROOMS event is handed to the adapter, and any other event type is ignored.
        if (event.type == ResultEvent.ROOMS) adapter.setData(event.obj as List<RoomBean>)
    }

    open fun onRoom(room: RoomBean, position: Int) {
        // Only the index in the list is returned, not the room bean.
        setResult(Activity.RESULT_OK, Intent().putExtra("position", position))
        finish()
    }

    override fun onClick(v: View, id: Int) {
    }
}
