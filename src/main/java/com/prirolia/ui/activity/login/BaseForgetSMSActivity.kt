/*
 * A password-reset screen: BaseSMSActivity in reset mode, with the subclass supplying the layout
 * and the platform address.
 */
package com.prirolia.ui.activity.login

import com.prirolia.sdk.interf.PublicServer

abstract class BaseForgetSMSActivity : BaseSMSActivity(false) {
    abstract fun getSuffix(): String

    abstract fun getHost(): String

    abstract fun getPort(): Int

    abstract fun getLayoutID(): Int

    abstract fun onResetSuccess()

    override fun layout() = getLayoutID()

    /**
     * Runs after setContentView and before onCreate(), so the SDK knows the platform before any
     * code request.
     */
    override fun initPlatform() = PublicServer.getInstance().init(getSuffix(), getHost(), getPort())

    override fun onDone() = onResetSuccess()

    fun reset(username: String, password: String, code: String, confirm: String) = submit(username, password, code, confirm)
}
