/*
 * A login screen built on BaseLayoutActivity. The subclass supplies the layout, platform address,
 * login model and saved-users file, and calls login() with the form's text. login() checks the
 * input, keeps the phone and password in fields and sends the request. onResult then handles the
 * LOGIN answer, saves the account and moves on to the main screen. The saved-users list fills the
 * form back through a LoginListener.
 */
package com.prirolia.ui.activity.login

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirolia.interfaces.LoginListener
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicCmd
import com.prirolia.sdk.interf.PublicServer
import com.prirolia.ui.activity.BaseLayoutActivity
import com.prirolia.ui.activity.agreement.AgreementActivity
import com.prirolia.utils.Tool_SharePreference
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Login with phone and password. Each user who logs in is kept in the file getFileName(), phone
 * to password, the password only when getRemember() holds.
 */
abstract class BaseLoginActivity : BaseLayoutActivity() {
    abstract fun getLayoutID(): Int

    abstract fun getLoginModel(): Int

    abstract fun getDefaultRoomName(): String

    abstract fun getSuffix(): String

    abstract fun getHost(): String

    abstract fun getPort(): Int

    abstract fun getFileName(): String

    abstract fun getRemember(): Boolean

    abstract fun onLogin()

    abstract fun onJumpMain()

    private var showPermitPrivacy = false
    private var loginListener: LoginListener? = null
    /**
     * phone and password are kept from login() until the LOGIN answer, so onResult saves the
     * values that were sent.
     */
    private var phone = ""
    private var password = ""

    /**
     * Re-read on every use; keys are phones, and values are passwords or empty strings.
     */
    private val users get() = getSharedPreferences(getFileName(), Context.MODE_PRIVATE)

    override fun layout() = getLayoutID()

    override fun initPlatform() = PublicServer.getInstance().init(getSuffix(), getHost(), getPort())

    /**
     * Shows the consent line for the user agreement and privacy policy; login then needs it ticked.
     */
    fun setShowPermitPrivacy(show: Boolean) {
        showPermitPrivacy = show
        findViewById<View>(R.id.layout_permit_privacy).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOnLoginListener(listener: LoginListener) {
        loginListener = listener
    }

    /**
     * more opens the saved users in list, and a tap fills the form through the LoginListener; clear
     * empties the phone, show shows the password, and the keyboard's action on it taps login.
     */
    fun setUserAdapter(
        more: ImageView, clear: View?, list: RecyclerView, username: EditText, password: EditText, login: TextView, show: ImageView
    ) {
        list.layoutManager = LinearLayoutManager(this)
        more.setOnClickListener {
            // A new adapter is built on each open, so users saved since then appear, with phones
            // sorted as strings.
            list.adapter = UserAdapter(users.all.keys.sorted())
            // Each tap on more toggles the list between shown and gone.
            list.visibility = if (list.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        clear?.setOnClickListener { username.setText("") }
        show.setOnClickListener { setShowPwd(password, show, !show.isSelected) }
        // Any editor action triggers login, and performClick's result is returned as handled.
        password.setOnEditorActionListener { _, _, _ -> login.performClick() }
    }

    fun login(username: String, password: String) {
        // Empty fields are checked before consent, so each problem shows its own toast.
        if (username.isEmpty() || password.isEmpty()) {
            Tool_Utlis.showToast(getResString(R.string.o_tip_input_phone_password))
        } else if (showPermitPrivacy && !findViewById<CheckBox>(R.id.cb_agree).isChecked) {
            Tool_Utlis.showToast(getResString(R.string.o_tip_agree_permit_privacy))
        } else {
            phone = username
            this.password = password
            onLogin()
            // The loading is hidden in onResult on any LOGIN answer.
            Tool_Utlis.showLoading(this, getResString(R.string.o_logging_in))
            PublicServer.getInstance().login(username, password, getLoginModel())
        }
    }

    /**
     * A login saves the user and the login, gives an account without rooms its first room and goes
     * on to the main screen.
     */
    override fun onResult(event: ResultEvent) {
        if (event.type != ResultEvent.LOGIN) return
        Tool_Utlis.hideLoading(this)
        // A refused login shows the code's message and keeps the screen, with nothing saved.
        if (event.code != 0) return showError(event.code)
        // When getRemember() is false the phone is still listed, but its password is stored as "",
        // which UserAdapter reads as not remembered.
        users.edit().putString(phone, if (getRemember()) password else "").apply()
        // Tool_SharePreference keeps the password whatever getRemember() says, and the splash's
        // automatic login reads it from there.
        Tool_SharePreference.setAccount(phone, password)
        Tool_SharePreference.setLogin(true)
        // This lets BaseMainActivity sign in again after an EXIT event.
        Tool_Utlis.isAgainConnect = true
        // Only an obj equal to the Int 0 adds the default room; any other value or type skips it.
        if (event.obj == 0) PublicCmd.getInstance().addRoom(getDefaultRoomName())
        onJumpMain()
        finish()
    }

    override fun onClick(v: View, id: Int) {
        // The agreement and privacy links are handled here; every other id goes to the subclass's
        // onClick(id).
        if (id == R.id.tv_permit || id == R.id.tv_privacy) {
            startActivity(Intent(this, AgreementActivity::class.java).putExtra("flag", if (id == R.id.tv_permit) "permit" else "privacy"))
        } else {
            onClick(id)
        }
    }

    private inner class UserAdapter(private val names: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val name = names[position]
            (holder.itemView as TextView).text = name
            holder.itemView.setOnClickListener {
                // The "" default covers a phone removed from the file since the list was built.
                val saved = users.getString(name, "")!!
                // Hides the list by the layout id recyclerView, not through the RecyclerView
                // passed to setUserAdapter.
                findViewById<View>(R.id.recyclerView).visibility = View.GONE
                loginListener?.onUserName(name)
                loginListener?.onPassword(saved)
                // An empty saved password reports remember as false.
                loginListener?.onRemember(saved.isNotEmpty())
            }
        }

        override fun getItemCount() = names.size
    }
}
