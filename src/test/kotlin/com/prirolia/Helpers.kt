package com.prirolia

import android.widget.TextView

/** The app from its launcher, silent: tests read Screens.shown. */
fun started() = Screens(false).start()

fun Screens.all(vararg commands: String) = apply { commands.forEach { run(it) } }

/** Signed in as the seed account (phone 13800000000, password 123456), on the main screen. */
fun loggedIn() = started().all("type edit_username 13800000000", "type edit_password 123456", "click cb_agree", "click txt_login")

fun Screens.text(id: String) = (view(id) as TextView).text.toString()
