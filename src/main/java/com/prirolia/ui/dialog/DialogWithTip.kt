package com.prirolia.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.screen.AutoDialog
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Message with two buttons: 0 the left (cancel) one, 1 the right (confirm) one. The other dialogs
 * build on its layout, which is set at once, so the setters work before and after show().
 */
open class DialogWithTip(context: Context) : AutoDialog(context, R.style.dialog_sence), View.OnClickListener {
    protected var listener: SimpleOnCallBackListener? = null

    init {
        setContentView(R.layout.dialog_common)
        findViewById<TextView>(R.id.txt_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_confirm).setOnClickListener(this)
    }

    protected fun showText(id: Int, text: String?) {
        findViewById<TextView>(id).text = text
        findViewById<TextView>(id).visibility = View.VISIBLE
    }

    fun setTitle(title: String) = showText(R.id.txt_title, title)

    open fun setMessage(message: String?) = showText(R.id.txt_message, message)

    fun setTypeTwo(left: String, right: String, listener: SimpleOnCallBackListener) =
        setTypeTwo(left, right, R.color.text_default_1, R.color.blue, listener)

    fun setTypeTwo(left: String, right: String, leftColor: Int, rightColor: Int, listener: SimpleOnCallBackListener) {
        findViewById<TextView>(R.id.txt_cancel).text = left
        findViewById<TextView>(R.id.txt_cancel).setTextColor(Tool_Utlis.getResColor(leftColor))
        findViewById<TextView>(R.id.txt_confirm).text = right
        findViewById<TextView>(R.id.txt_confirm).setTextColor(Tool_Utlis.getResColor(rightColor))
        this.listener = listener
    }

    /**
     * The text a button hands on with its index.
     */
    protected open fun content() = ""

    open fun onButton(position: Int) {
        dismiss()
        listener?.callBack(content(), position)
        listener?.callBack(position)
    }

    override fun onClick(v: View) = onButton(if (v.id == R.id.txt_confirm) 1 else 0)
}
