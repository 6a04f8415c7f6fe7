/*
 * Changes the password in two stages. First onClick checks the three fields and asks PublicServer
 * for the change. The outcome arrives later in onResult as a PASSWORD event. Only a zero code
 * saves the new password with the stored phone and closes the screen; any other code goes to
 * showError and the screen stays open.
 */
package com.prirolia.ui.activity.set.user

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.prirolia.BaseActivity
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicServer
import com.prirolia.utils.Tool_SharePreference
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Changes the account's password: the old one, the new one and its confirmation.
 */
class ModifyInfodActivity : BaseActivity() {
    /**
     * The order matters, because onClick unpacks these as the old password, the new one and the
     * confirmation.
     */
    private val fields = intArrayOf(R.id.edit_content, R.id.edit_password, R.id.edit_confirm_password)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public)
        initTitle(getResString(R.string.o_modify_password))
        initTxt(getResString(R.string.o_confirm))
        fields.forEach { findViewById<View>(it).visibility = View.VISIBLE }
        findViewById<EditText>(R.id.edit_content).setHint(R.string.o_old_password)
    }

    override fun onClick(v: View, id: Int) {
        val (old, password, confirm) = fields.map { findViewById<EditText>(it).text.toString().trim() }
        // If the new password is filled in but the confirmation is empty, the next check refuses
        // it as differing.
        if (old.isEmpty() || password.isEmpty()) Tool_Utlis.showToast(getResString(R.string.o_tip_input_phone_password))
        else if (password != confirm) Tool_Utlis.showToast(getResString(R.string.o_tip_password_differ))
        else PublicServer.getInstance().modifyPassword(old, password)
    }

    override fun onResult(event: ResultEvent) {
        if (event.type != ResultEvent.PASSWORD) return
        if (event.code != 0) return showError(event.code)
        // The saved password is read again from the field when the reply arrives; it is not the
        // value kept from the request.
        Tool_SharePreference.setAccount(Tool_SharePreference.getPhone(), findViewById<EditText>(R.id.edit_password).text.toString().trim())
        Tool_Utlis.showToast(getResString(R.string.o_tip_modify_success))
        finish()
    }
}
