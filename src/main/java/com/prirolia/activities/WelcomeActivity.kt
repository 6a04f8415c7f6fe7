/*
 * Gives the base welcome screen its layout and the shared values from ConfigPlatfrom. It also
 * names the next screen for each outcome: onJumpMain opens MainActivity and onJumpLogin opens
 * LoginActivity. Neither hook decides which path runs; each only starts its activity.
 */
package com.prirolia.activities

import android.content.Intent

import com.prirolia.ConfigPlatfrom
import com.prirolia.activities.login.LoginActivity
import com.prirolia.ui.activity.home.BaseWelcomeActivity
import com.zhizun.smart.R

class WelcomeActivity : BaseWelcomeActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_welcome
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

    override fun onJumpMain() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onJumpLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
    }
}
