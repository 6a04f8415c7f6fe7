/*
 * Lets a caller set up the menu in a chain after it is built: setDatas_2 replaces the entries, and
 * setDialogListener wraps a listener that takes only the position.
 */
package com.prirolia.ui.dialog

import android.content.Context
import com.prirolia.interfaces.SimpleOnCallBackListener

/**
 * A menu without title whose entries and listener are set after construction.
 */
class DialogWithNewOperation(context: Context) : DialogWithSelectOperation(context, "", emptyList(), null) {
    interface OnItemListener {
        fun onItem(position: Int)
    }

    init {
        hiddenTitle()
    }

    /**
     * Rows are built in onStart, so new entries appear the next time the dialog starts.
     */
    fun setDatas_2(datas: List<String>): DialogWithNewOperation {
        items.clear()
        items.addAll(datas)
        return this
    }

    fun setDialogListener(listener: OnItemListener): DialogWithNewOperation {
        this.listener = object : SimpleOnCallBackListener() {
            override fun callBack(content: String, position: Int) = listener.onItem(position)
        }
        return this
    }
}
