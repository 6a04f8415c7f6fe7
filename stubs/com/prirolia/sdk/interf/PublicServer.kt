// Stand-in for the maker's SDK session calls, answered by the in-process Platform stand-in.
package com.prirolia.sdk.interf

import android.util.Log
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.sdk.event.ResultEvent.Companion.ERROR_CODE
import com.prirolia.sdk.event.ResultEvent.Companion.ERROR_NO_ACCOUNT
import com.prirolia.sdk.event.ResultEvent.Companion.ERROR_PASSWORD
import com.prirolia.sdk.event.ResultEvent.Companion.ERROR_REGISTERED
import kotlin.random.Random

class PublicServer private constructor() {

    fun init(suffix: String, host: String, port: Int) = synchronized(Platform) {
        Platform.suffix = suffix
        Platform.host = host
        Platform.port = port
    }

    /** Answers LOGIN with the account's room count. */
    fun login(phone: String, password: String, loginModel: Int) = synchronized(Platform) {
        val account = Platform.accounts[phone]
        val code = if (account == null) ERROR_NO_ACCOUNT else if (account.password != password) ERROR_PASSWORD else 0
        if (code == 0) Platform.phone = phone
        ResultEvent.post(ResultEvent.LOGIN, account?.rooms?.size, code)
    }

    /** The SMS gateway: sends the phone a new 6-digit code, which here is written to the log. */
    fun getCode(phone: String, register: Boolean) = synchronized(Platform) {
        val code = if (register && phone in Platform.accounts) ERROR_REGISTERED
        else if (!register && phone !in Platform.accounts) ERROR_NO_ACCOUNT else 0
        if (code == 0) {
            Platform.codes[phone] = "%06d".format(Random.nextInt(1000000))
            Log.i("SMS", "$phone: ${Platform.codes[phone]}")
        }
        ResultEvent.post(ResultEvent.CODE, null, code)
    }

    fun register(phone: String, password: String, code: String) = synchronized(Platform) {
        val error = if (phone in Platform.accounts) ERROR_REGISTERED else if (Platform.codes[phone] != code) ERROR_CODE else 0
        if (error == 0) {
            Platform.codes.remove(phone)
            Platform.accounts[phone] = Platform.Account(password)
        }
        ResultEvent.post(ResultEvent.REGISTER, null, error)
    }

    fun reset(phone: String, password: String, code: String) = synchronized(Platform) {
        val account = Platform.accounts[phone]
        val error = if (account == null) ERROR_NO_ACCOUNT else if (Platform.codes[phone] != code) ERROR_CODE else 0
        if (error == 0) {
            Platform.codes.remove(phone)
            account!!.password = password
        }
        ResultEvent.post(ResultEvent.RESET, null, error)
    }

    fun modifyPassword(old: String, password: String) = Platform.session { account ->
        val error = if (account.password != old) ERROR_PASSWORD else 0
        if (error == 0) account.password = password
        ResultEvent.post(ResultEvent.PASSWORD, null, error)
    }

    /** Closes the session and reports it closed. */
    fun exit() = synchronized(Platform) {
        Platform.phone = null
        ResultEvent.post(ResultEvent.EXIT)
    }

    companion object {
        private val instance = PublicServer()

        fun getInstance() = instance
    }
}
