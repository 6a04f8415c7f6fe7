/*
 * Replaces the button row with text rows, one per entry in items, and rebuilds them each time the
 * dialog starts. A tap closes the dialog first and then calls the listener with that row's entry
 * and index.
 */
package com.prirolia.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prirolia.interfaces.SimpleOnCallBackListener
import com.zhizun.smart.R

/**
 * A menu: one row per entry; a tap closes it and calls back (entry, index).
 */
open class DialogWithSelectOperation(
    context: Context, title: String, arrays: List<String>, listener: SimpleOnCallBackListener?
) : DialogWithTip(context) {
    /**
     * A copy of arrays, so changes to items never touch the caller's list.
     */
    protected val items = ArrayList(arrays)

    init {
        this.listener = listener
        setTitle(title)
        findViewById<View>(R.id.layout_buttons).visibility = View.GONE
    }

    fun hiddenTitle() {
        findViewById<View>(R.id.txt_title).visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        val layout = findViewById<LinearLayout>(R.id.layout_items)
        // Clearing the rows first stops them from doubling when the dialog is shown again.
        layout.removeAllViews()
        items.forEachIndexed { index, item ->
            layout.addView(TextView(context).apply {
                text = item
                textSize = 16f
                setPadding(48, 32, 48, 32)
                setOnClickListener {
                    dismiss()
                    // Each row's listener captures its own item and index, so each row reports its
                    // own entry.
                    listener?.callBack(item, index)
                }
            })
        }
    }
}
