package com.prirolia.ui.dialog

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.widget.TextView
import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Asks for a door lock password of LENGTH digits; the caller dismisses it from its callbacks.
 */
class DialogWithDoorLockPW(context: Context) : DialogWithEdit(context) {
    interface OnCallBackListener {
        fun cancel()

        fun verification(pwd: String)
    }

    private var callBackListener: OnCallBackListener? = null

    init {
        edit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(LENGTH))
    }

    fun setOnCallBackListener(listener: OnCallBackListener) {
        callBackListener = listener
    }

    fun setParameter(title: String, hint: String, cancel: String, confirm: String) {
        setTitle(title)
        showText(R.id.txt_message, hint)
        setTypeTwo(cancel, confirm, SimpleOnCallBackListener())
    }

    /**
     * A password of another length is refused: its hint turns red and nothing is called back.
     */
    override fun onButton(position: Int) {
        if (position == 0) callBackListener?.cancel()
        else if (content().length == LENGTH) callBackListener?.verification(content())
        else findViewById<TextView>(R.id.txt_message).setTextColor(Tool_Utlis.getResColor(R.color.red))
    }

    companion object {
        const val LENGTH = 6
    }
}
