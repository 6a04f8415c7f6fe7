package com.prirolia

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Screen with the title bar (img_return, txt_title, txt). Every click, from a listener or from a
 * layout's android:onClick="onClick", reaches onClick(v, id); the SDK's events reach onResult
 * while the screen lives.
 */
abstract class BaseActivity : FragmentActivity(), View.OnClickListener {
    private val receiver = ResultEvent.Receiver { onResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ResultEvent.register(receiver)
    }

    override fun onDestroy() {
        ResultEvent.unregister(receiver)
        super.onDestroy()
    }

    open fun onResult(event: ResultEvent) {
    }

    override fun onClick(v: View) = onClick(v, v.id)

    abstract fun onClick(v: View, id: Int)

    fun initTitle(title: String?) {
        findViewById<TextView>(R.id.txt_title).text = title
        findViewById<View>(R.id.img_return).setOnClickListener { finish() }
    }

    /**
     * Shows the title bar's right-hand text; a tap on it reaches onClick with R.id.txt.
     */
    fun initTxt(txt: String) {
        findViewById<TextView>(R.id.txt).text = txt
        findViewById<TextView>(R.id.txt).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txt).setOnClickListener(this)
    }

    /**
     * Reads through the application context, so it works before onCreate.
     */
    fun getResString(id: Int): String = Tool_Utlis.getResString(id)

    /**
     * The toast for an error code of the SDK's account calls.
     */
    fun showError(code: Int) = Tool_Utlis.showToast(getResString(when (code) {
        ResultEvent.ERROR_NO_ACCOUNT -> R.string.o_tip_account_not_exist
        ResultEvent.ERROR_PASSWORD -> R.string.o_tip_password_error
        ResultEvent.ERROR_CODE -> R.string.o_tip_code_error
        ResultEvent.ERROR_REGISTERED -> R.string.o_tip_account_registered
        else -> R.string.o_tip_fail
    }))

    /**
     * Shows or hides the password in edit; the eye image is selected while it shows.
     */
    fun setShowPwd(edit: EditText, image: ImageView, show: Boolean) {
        edit.transformationMethod =
            if (show) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        edit.setSelection(edit.length())
        image.isSelected = show
    }
}
