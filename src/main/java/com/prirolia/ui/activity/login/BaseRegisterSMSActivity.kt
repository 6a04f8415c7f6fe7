/*
 * A registration screen: BaseSMSActivity in register mode, with the layout and platform address
 * coming from abstract properties.
 */
package com.prirolia.ui.activity.login

import com.prirolia.sdk.interf.PublicServer

abstract class BaseRegisterSMSActivity : BaseSMSActivity(true) {
    abstract val host: String

    abstract val port: Int

    abstract val layoutID: Int

    abstract val suffix: String

    abstract fun onRegisterSuccess()

    override fun layout() = layoutID

    /**
     * Runs before onCreate(), so the SDK has the platform before a code is asked for.
     */
    override fun initPlatform() = PublicServer.getInstance().init(suffix, host, port)

    override fun onDone() = onRegisterSuccess()

    fun register(username: String, password: String, code: String, confirm: String) = submit(username, password, code, confirm)
}
