/*
 * Login screen that hands its views to the base login logic and answers its callbacks. It supplies
 * the shared platform values, a file name and a default room name. It fills the username, password
 * and remember toggle when the base logic reports saved values, and it opens registration,
 * password reset or the main screen. The remember choice lives only in the selected flag of the
 * iv_remember view: getRemember reads it, and both the click handler and onRemember change it.
 */
package com.prirolia.activities.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirolia.ConfigPlatfrom
import com.prirolia.activities.MainActivity
import com.prirolia.interfaces.LoginListener
import com.prirolia.main.R
import com.prirolia.ui.activity.login.BaseLoginActivity

class LoginActivity : BaseLoginActivity(), LoginListener {

    override fun getLayoutID(): Int {
        return com.zhizun.smart.R.layout.activity_login
    }

    override fun getLoginModel(): Int {
        return 0
    }

    /**
     * Registers this activity as the login listener before the views are handed over, with the
     * second view argument passed as null.
     */
    override fun onCreate() {
        setShowPermitPrivacy(true)
        setOnLoginListener(this)
        setUserAdapter(
            findViewById<ImageView>(R.id.img_more),
            null,
            findViewById<RecyclerView>(R.id.recyclerView),
            findViewById<EditText>(R.id.edit_username),
            findViewById<EditText>(R.id.edit_password),
            findViewById<TextView>(R.id.txt_login),
            findViewById<ImageView>(R.id.img_show)
        )
    }

    override fun getDefaultRoomName(): String {
        return "卧室" // 默认房间名字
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

    override fun getFileName(): String {
        return ConfigPlatfrom.fileName
    }

    override fun getRemember(): Boolean {
        return findViewById<ImageView>(R.id.iv_remember).isSelected
    }

    /**
     * Collapses the account list whenever onLogin is called.
     */
    override fun onLogin() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
    }

    override fun onJumpMain() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onClick(viewId: Int) {
        when (viewId) {
            com.zhizun.smart.R.id.txt_register -> {
                startActivity(Intent(this, RegisterSMSActivity::class.java))
            }

            com.zhizun.smart.R.id.txt_forget -> {
                startActivity(Intent(this, ForgetSMSActivity::class.java))
            }

            com.zhizun.smart.R.id.txt_login -> {
                // Both values are trimmed, so leading or trailing spaces typed in either field are
                // not sent.
                login(
                    findViewById<EditText>(R.id.edit_username).text.toString().trim(),
                    findViewById<EditText>(R.id.edit_password).text.toString().trim()
                )
            }

            com.zhizun.smart.R.id.iv_remember -> {
                // Flips the flag that getRemember reports at login.
                findViewById<ImageView>(R.id.iv_remember).isSelected =
                    !findViewById<ImageView>(R.id.iv_remember).isSelected
            }
        }
    }

    override fun onUserName(username: String) {
        // Puts the cursor after the filled text; onPassword does the same for the password field.
        findViewById<EditText>(R.id.edit_username)?.setText(username)
        findViewById<EditText>(R.id.edit_username)?.setSelection(username.length)
    }

    override fun onPassword(password: String) {
        findViewById<EditText>(R.id.edit_password)?.setText(password)
        findViewById<EditText>(R.id.edit_password)?.setSelection(password.length)
    }

    override fun onRemember(isremember: Boolean) {
        findViewById<ImageView>(R.id.iv_remember).isSelected = isremember
    }
}
