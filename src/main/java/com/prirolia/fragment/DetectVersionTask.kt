package com.prirolia.fragment

import androidx.fragment.app.Fragment
import com.prirolia.main.BuildConfig
import com.prirolia.utils.Tool_Utlis

/**
 * The version check, run on a pool thread; its result is shown on the main thread.
 */
class DetectVersionTask(val fragment: Fragment, val isShowTip: Boolean) : Runnable {
    override fun run() {
        Tool_Utlis.runOnUIThread(DetectVersionResultRunnable(this, BuildConfig.APPLICATION_ID, BuildConfig.VERSION_CODE))
    }
}
