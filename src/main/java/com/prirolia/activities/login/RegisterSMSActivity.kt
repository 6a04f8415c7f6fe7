/*
 * Supplies a base sign-up screen with its host, port, suffix and layout, and passes taps on to the
 * base's getCode, register and setShowPwd. Every edit in the four text fields runs registerState.
 * That method enables the register button only when all fields are non-blank and the trimmed code
 * has exactly six characters. After a code result, a main-looper handler counts the get-code label
 * down once per second and keeps it unclickable until the count ends. Leaving the screen by back
 * press or by destruction clears that handler's queue.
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
import com.prirolia.ui.activity.login.BaseRegisterSMSActivity
import com.prirolia.view.PasswordInputFilter

class RegisterSMSActivity : BaseRegisterSMSActivity(), TextWatcher {

    /**
     * Stays null until getHandler first runs.
     */
    private var handler: Handler? = null

    override val host: String
        get() = ConfigPlatfrom.host

    override val port: Int
        get() = ConfigPlatfrom.port

    override val layoutID: Int
        get() = com.zhizun.smart.R.layout.activity_sms_register

    override val suffix: String
        get() = ConfigPlatfrom.suffix

    /**
     * Seconds left in the countdown; it goes back to 60 when the countdown finishes.
     */
    private var time = 60

    /**
     * Creates the handler on first use and caches it. All posts and removals therefore hit the
     * same handler, which is what lets removeCallbacksAndMessages(null) stop the countdown.
     */
    private fun getHandler(): Handler {
        var handler = this.handler
        if (handler == null)
            handler = Handler(Looper.getMainLooper())
        this.handler = handler
        return handler
    }

    override fun onCreate() {
        // 注册文本框监听
        // One listener serves all four fields, so any edit recomputes the register button state.
        findViewById<EditText>(R.id.edit_username).addTextChangedListener(this)
        findViewById<EditText>(R.id.edit_password).addTextChangedListener(this)
        findViewById<EditText>(R.id.edit_code).addTextChangedListener(this)
        findViewById<EditText>(R.id.edit_confirm_password).addTextChangedListener(this)
        // Assigning the array replaces any filters the field already had, so the length cap of 20
        // and PasswordInputFilter are the only filters left.
        findViewById<EditText>(R.id.edit_password)?.filters = arrayOf(
            PasswordInputFilter(),
            InputFilter.LengthFilter(20)
        )
        findViewById<EditText>(R.id.edit_confirm_password)?.filters = arrayOf(
            PasswordInputFilter(),
            InputFilter.LengthFilter(20)
        )

    }

    /**
     * The first tick runs one second after the code result, and each later tick reposts the same
     * Runnable.
     */
    override fun onCodeResult() {
        // Stays unclickable for the whole countdown, so a second request cannot start a second
        // overlapping countdown.
        findViewById<TextView>(R.id.txt_get_code).isClickable = false
        getHandler().postDelayed(object : Runnable {
            override fun run() {
                // Restores the label and clickability, then resets the counter so the next code
                // result starts again from 60.
                if (time == 0) {
                    findViewById<TextView>(R.id.txt_get_code).isClickable = true
                    findViewById<TextView>(R.id.txt_get_code).text =
                        getResString(com.zhizun.smart.R.string.o_get_verification_code)
                    time = 60
                    // Clears anything still queued on the handler, including stray ticks.
                    getHandler().removeCallbacksAndMessages(null)
                } else {
                    // Shows the count before the decrement, so the label reads 60s down to 1s. The
                    // next tick then finds 0, so about 61 seconds pass in all.
                    findViewById<TextView>(R.id.txt_get_code).text = "${time}s"
                    time--
                    getHandler().postDelayed(this, 1000L)
                }
            }
        }, 1000)
    }

    override fun onRegisterSuccess() {
        onBackPressed()
    }

    override fun onClick(viewId: Int) {
        when (viewId) {
            com.zhizun.smart.R.id.img_return ->
                onBackPressed()
            com.zhizun.smart.R.id.txt_get_code ->
                getCode(findViewById<EditText>(R.id.edit_username).text.toString().trim())
            com.zhizun.smart.R.id.img_password_new_show_hide_pwd -> {
                // Passes the opposite of the icon's current selected flag, so each tap flips the
                // state.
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
            com.zhizun.smart.R.id.txt_register -> {
                // All four values are trimmed before register gets them; this screen does not
                // compare the two passwords.
                val userName = findViewById<EditText>(R.id.edit_username).text.toString().trim()
                val newPassword = findViewById<EditText>(R.id.edit_password).text.toString().trim()
                val code = findViewById<EditText>(R.id.edit_code).text.toString().trim()
                val confirmPassword = findViewById<EditText>(R.id.edit_confirm_password).text.toString().trim()
                register(userName, newPassword, code, confirmPassword)
            }
        }
    }

    override fun onDestroy() {
        // The countdown stops with the screen, however it closes.
        getHandler().removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // 复写返回监听
    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the queue is cleared even though the screen is already closing.
        getHandler().removeCallbacksAndMessages(null)
    }

    /**
     * Left empty; only afterTextChanged is needed.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        registerState()
    }

    private fun registerState() {
        // Example: a code of " 123456 " trims to six characters, so the button is enabled once the
        // other fields are non-blank. A code of "12345" keeps it disabled.
        findViewById<TextView>(R.id.txt_register).isEnabled =
            !TextUtils.isEmpty(findViewById<EditText>(R.id.edit_username).text.toString().trim()) && !TextUtils.isEmpty(
                findViewById<EditText>(R.id.edit_code).text.toString().trim()
            ) && findViewById<EditText>(R.id.edit_code).text.toString().trim().length == 6 && !TextUtils.isEmpty(
                findViewById<EditText>(R.id.edit_password).text.toString().trim()
            ) && !TextUtils.isEmpty(findViewById<EditText>(R.id.edit_confirm_password).text.toString().trim())
    }
}
