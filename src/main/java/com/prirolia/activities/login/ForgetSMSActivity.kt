/*
 * Password reset screen driven by an SMS code. It watches the four input fields to decide whether
 * the reset button is enabled. Once a code is sent, it runs a countdown on the get-code button. It
 * passes the trimmed field values to getCode and reset. The countdown shares the time field and
 * one main-looper Handler, and all pending callbacks are removed on back and on destroy, so no
 * tick touches a closed screen.
 */
package com.prirolia.activities.login

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.prirolia.ConfigPlatfrom
import com.prirolia.main.R
import com.prirolia.ui.activity.login.BaseForgetSMSActivity
import com.prirolia.view.PasswordInputFilter

class ForgetSMSActivity : BaseForgetSMSActivity(), TextWatcher {

    /**
     * Seconds left in the countdown; it goes back to 60 once it reaches 0.
     */
    private var time = 60
    private var handler: Handler? = null

    /**
     * Creates the Handler on first use, on the main looper, so each countdown tick runs on the UI
     * thread where it may change views.
     */
    private fun getHandler(): Handler? {
        handler = handler ?: Handler(Looper.getMainLooper())
        return handler
    }

    override fun onCreate() {
        findViewById<EditText>(R.id.edit_username).addTextChangedListener(this)
        findViewById<EditText>(R.id.edit_password).addTextChangedListener(this)
        findViewById<EditText>(R.id.edit_code).addTextChangedListener(this)
        findViewById<EditText>(R.id.edit_confirm_password).addTextChangedListener(this)
        // Both password fields stop at 20 characters and also pass through PasswordInputFilter.
        findViewById<EditText>(R.id.edit_password)?.filters =
            arrayOf(PasswordInputFilter(), InputFilter.LengthFilter(20))
        findViewById<EditText>(R.id.edit_confirm_password)?.filters =
            arrayOf(PasswordInputFilter(), InputFilter.LengthFilter(20))
    }

    override fun getSuffix(): String {
        return ConfigPlatfrom.suffix
    }

    override fun getHost(): String {
        return ConfigPlatfrom.host
    }

    override fun getPort(): Int {
        return ConfigPlatfrom.port
    }

    override fun getLayoutID(): Int {
        return com.zhizun.smart.R.layout.activity_sms_forget
    }

    /**
     * Locks the button, then ticks once a second starting after 1 s. With time at 60, the first
     * tick shows "60s" and leaves 59. The tick that finds 1 shows "1s" and leaves 0. The next tick
     * restores the label and clickability and resets time to 60, about 61 seconds after the code
     * result.
     */
    override fun onCodeResult() {
        findViewById<TextView>(R.id.txt_get_code).isClickable = false
        getHandler()?.postDelayed(object : Runnable {
            override fun run() {
                if (time == 0) {
                    findViewById<TextView>(R.id.txt_get_code).isClickable = true
                    findViewById<TextView>(R.id.txt_get_code).text =
                        getResString(com.zhizun.smart.R.string.o_get_verification_code)
                    time = 60
                    // Passing null removes every pending callback and message on this handler,
                    // ending the chain of reposts.
                    getHandler()?.removeCallbacksAndMessages(null)
                } else {
                    findViewById<TextView>(R.id.txt_get_code).text = "${time}s"
                    time--
                    getHandler()?.postDelayed(this, 1000)
                }
            }
        }, 1000)
    }

    override fun onResetSuccess() {
        onBackPressed()
    }

    override fun onClick(viewId: Int) {
        when (viewId) {
            com.zhizun.smart.R.id.img_return -> {
                onBackPressed()
            }

            com.zhizun.smart.R.id.img_password_new_show_hide_pwd -> {
                setShowPwd(
                    findViewById<EditText>(R.id.edit_password),
                    findViewById<ImageView>(R.id.img_password_new_show_hide_pwd),
                    !findViewById<ImageView>(R.id.img_password_new_show_hide_pwd).isSelected
                )
            }

            com.zhizun.smart.R.id.img_password_confirm_show_hide_pwd -> {
                setShowPwd(
                    findViewById<EditText>(R.id.edit_confirm_password),
                    findViewById<ImageView>(R.id.img_password_confirm_show_hide_pwd),
                    !findViewById<ImageView>(R.id.img_password_confirm_show_hide_pwd).isSelected
                )
            }

            com.zhizun.smart.R.id.txt_get_code -> {
                getCode(findViewById<EditText>(R.id.edit_username).text.toString().trim())
            }

            com.zhizun.smart.R.id.txt_reset -> {
                // Arguments go in the order username, new password, code, confirmation; the code
                // is third, not second.
                reset(
                    findViewById<EditText>(R.id.edit_username).text.toString().trim(),
                    findViewById<EditText>(R.id.edit_password).text.toString().trim(),
                    findViewById<EditText>(R.id.edit_code).text.toString().trim(),
                    findViewById<EditText>(R.id.edit_confirm_password).text.toString().trim()
                )
            }
        }
    }

    override fun onDestroy() {
        // The countdown stops with the screen, however it closes.
        getHandler()?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after the base handling of back, so a running countdown stops even when the
        // screen closes here.
        getHandler()?.removeCallbacksAndMessages(null)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after any of the four fields changes. Reset is enabled only when the username and both
     * passwords are non-empty after trimming and the trimmed code is exactly 6 characters. For
     * example, the code "12345" keeps the button disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        findViewById<TextView>(R.id.txt_reset).isEnabled =
            !TextUtils.isEmpty(findViewById<EditText>(R.id.edit_username).text.toString().trim()) &&
            !TextUtils.isEmpty(findViewById<EditText>(R.id.edit_code).text.toString().trim()) &&
            findViewById<EditText>(R.id.edit_code).text.toString().trim().length == 6 &&
            !TextUtils.isEmpty(findViewById<EditText>(R.id.edit_password).text.toString().trim()) &&
            !TextUtils.isEmpty(findViewById<EditText>(R.id.edit_confirm_password).text.toString()
                .trim())
    }
}
