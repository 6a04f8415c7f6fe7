package com.prirolia.utils

import android.content.Context

/**
 * The saved login: whether a user is signed in, and with which phone and password.
 */
object Tool_SharePreference {
    private val preferences
        get() = Tool_Utlis.context.getSharedPreferences("login", Context.MODE_PRIVATE)

    fun setLogin(login: Boolean) = preferences.edit().putBoolean("login", login).apply()

    fun isLogin() = preferences.getBoolean("login", false)

    fun setAccount(phone: String, password: String) =
        preferences.edit().putString("phone", phone).putString("password", password).apply()

    fun getPhone(): String = preferences.getString("phone", "")!!

    fun getPassword(): String = preferences.getString("password", "")!!
}
