/*
 * Shared flow for the register and reset screens. getCode() asks for an SMS code, and submit()
 * sends the form. onResult reacts to CODE, and to REGISTER or RESET depending on forRegister.
 * Errors become toasts through showError, and success of the final step shows a toast and calls
 * onDone().
 */
package com.prirolia.ui.activity.login

import android.os.Bundle
import android.widget.TextView
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicServer
import com.prirolia.ui.activity.BaseLayoutActivity
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Asks the platform for an SMS code for a phone, then sends phone, password and code on:
 * registration when forRegister, a password reset otherwise.
 */
abstract class BaseSMSActivity(private val forRegister: Boolean) : BaseLayoutActivity() {
    abstract fun onCodeResult()

    protected abstract fun onDone()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after BaseLayoutActivity has set the layout and run the subclass's onCreate(), so
        // this title replaces any title set there.
        findViewById<TextView>(R.id.txt_title).text = getResString(if (forRegister) R.string.o_register else R.string.o_reset_password)
    }

    fun getCode(username: String) {
        // forRegister is passed along with the code request.
        if (username.isEmpty()) Tool_Utlis.showToast(getResString(R.string.o_tip_input_phone))
        else PublicServer.getInstance().getCode(username, forRegister)
    }

    /**
     * Two passwords that differ are refused here.
     */
    protected fun submit(username: String, password: String, code: String, confirm: String) {
        // Only the equality of the two passwords is checked here, so empty fields still go
        // through.
        if (password != confirm) return Tool_Utlis.showToast(getResString(R.string.o_tip_password_differ))
        Tool_Utlis.showLoading(this, "")
        if (forRegister) PublicServer.getInstance().register(username, password, code)
        else PublicServer.getInstance().reset(username, password, code)
    }

    override fun onResult(event: ResultEvent) {
        val done = if (forRegister) ResultEvent.REGISTER else ResultEvent.RESET
        // Events of the other mode, such as RESET on a register screen, are ignored.
        if (event.type != ResultEvent.CODE && event.type != done) return
        // This also runs after a CODE answer, although getCode shows no loading.
        Tool_Utlis.hideLoading(this)
        if (event.code != 0) {
            showError(event.code)
        } else if (event.type == ResultEvent.CODE) {
            // A CODE success only calls onCodeResult and shows no toast.
            onCodeResult()
        } else {
            Tool_Utlis.showToast(getResString(if (forRegister) R.string.o_tip_register_success else R.string.o_tip_reset_success))
            onDone()
        }
    }
}
