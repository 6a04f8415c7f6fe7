/*
 * Builds a read-only screen on the shared activity_public layout, with the title from the
 * constructor's string id and the body from content(), which subclasses may override. Clicks do
 * nothing here.
 */
package com.prirolia

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.prirolia.sdk.bean.BaseBean
import com.zhizun.smart.R

/**
 * A screen of the title bar and a text: the device it was given ("BaseBean"), unless content()
 * says otherwise.
 */
open class PlainActivity(private val titleId: Int) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public)
        initTitle(getResString(titleId))
        findViewById<TextView>(R.id.txt_content).text = content()
        findViewById<TextView>(R.id.txt_content).visibility = View.VISIBLE
    }

    open fun content(): String {
        // With no "BaseBean" extra, or one that is not a BaseBean, the body stays empty.
        val bean = intent.getSerializableExtra("BaseBean") as? BaseBean ?: return ""
        // Four lines: name, sn, room (empty when place is null) and the online state.
        return "${bean.name}\n${getResString(R.string.o_device_sn)}: ${bean.sn}\n" +
            "${getResString(R.string.o_room)}: ${bean.place ?: ""}\n" +
            getResString(if (bean.isOnline) R.string.o_online else R.string.o_offline)
    }

    override fun onClick(v: View, id: Int) {
    }
}
