package com.prirolia.ui.dialog

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import com.zhizun.smart.R

/**
 * A text field with two buttons; a button hands on the trimmed text.
 */
open class DialogWithEdit(context: Context) : DialogWithTip(context) {
    protected val edit: EditText = findViewById(R.id.edit)

    init {
        edit.visibility = View.VISIBLE
    }

    var filters: Array<InputFilter>
        get() = edit.filters
        set(value) {
            edit.filters = value
        }

    /**
     * Fills the field with the current text.
     */
    override fun setMessage(message: String?) {
        edit.setText(message)
        edit.setSelection(edit.length())
    }

    override fun content() = edit.text.toString().trim()
}
