package com.prirolia.utils

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.prirolia.main.BuildConfig

object Tool_Utlis {
    /**
     * The application context, set by SmartApplication before any screen is built.
     */
    lateinit var context: Context

    /**
     * While true, a session the SDK reports closed is signed in again; logout clears it.
     */
    var isAgainConnect = true

    private var loading: Dialog? = null

    val stateBarHeght: Int
        get() {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }

    fun getResString(id: Int): String = context.getString(id)

    fun getResColor(id: Int): Int = ContextCompat.getColor(context, id)

    fun getVersionName(): String = BuildConfig.VERSION_NAME

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    fun runOnUIThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run()
        else Handler(Looper.getMainLooper()).post(runnable)
    }

    fun showToast(msg: String?) {
        runOnUIThread { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * One loading dialog at a time, shown over the given activity.
     */
    fun showLoading(context: Context?, msg: String?) {
        hideLoading(context)
        if (context is Activity && !context.isFinishing) loading = ProgressDialog.show(context, null, msg)
    }

    fun hideLoading(context: Context?) {
        loading?.dismiss()
        loading = null
    }
}
