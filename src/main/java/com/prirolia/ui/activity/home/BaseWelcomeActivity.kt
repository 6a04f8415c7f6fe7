package com.prirolia.ui.activity.home

import android.os.Bundle
import android.view.View
import com.prirolia.BaseActivity
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.interf.PublicServer
import com.prirolia.utils.Tool_SharePreference
import com.prirolia.utils.Tool_Utlis

/**
 * Splash: hands the platform's address to the SDK, signs the saved login in again and goes on to
 * the main screen, or to login when there is none or it is refused.
 */
abstract class BaseWelcomeActivity : BaseActivity() {
    abstract fun getLayoutID(): Int

    abstract fun getSuffix(): String

    abstract fun getHost(): String

    abstract fun getPort(): Int

    abstract fun onJumpMain()

    abstract fun onJumpLogin()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutID())
        PublicServer.getInstance().init(getSuffix(), getHost(), getPort())
        if (Tool_SharePreference.isLogin()) {
            PublicServer.getInstance().login(Tool_SharePreference.getPhone(), Tool_SharePreference.getPassword(), 0)
        } else {
            onJumpLogin()
            finish()
        }
    }

    override fun onResult(event: ResultEvent) {
        if (event.type != ResultEvent.LOGIN) return
        if (event.code == 0) {
            Tool_Utlis.isAgainConnect = true
            onJumpMain()
        } else {
            onJumpLogin()
        }
        finish()
    }

    override fun onClick(v: View, id: Int) {
    }
}
