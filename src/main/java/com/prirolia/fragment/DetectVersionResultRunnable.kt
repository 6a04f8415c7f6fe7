/*
 * Runs after a version check: hides the loading indicator on the task's fragment activity, and
 * shows a latest-version toast only if the task asked for tips.
 */
package com.prirolia.fragment

import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

internal class DetectVersionResultRunnable constructor(private val task : DetectVersionTask, private val appId: String, private val versionCode: Int) : Runnable {
	override fun run() {
		Tool_Utlis.hideLoading(task.fragment.activity)
		if (task.isShowTip) {
			Tool_Utlis.showToast(Tool_Utlis.getResString(R.string.o_tip_currently_the_latest_version))
		}
	}

}
