/*
 * An information dialog whose title and help text are set when it is built. The cancel button is
 * hidden, so only confirm is left to dismiss it.
 */
package com.prirolia.ui.dialog

import android.content.Context
import android.view.View
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

/**
 * Explains the radar's environment types.
 */
class DialogWithSafeEnvironmentTypeHelp(context: Context) : DialogWithTip(context) {
    init {
        setTitle(Tool_Utlis.getResString(R.string.o_safe_environment_type_explain))
        setMessage(Tool_Utlis.getResString(R.string.o_safe_environment_type_help))
        findViewById<View>(R.id.txt_cancel).visibility = View.GONE
    }
}
