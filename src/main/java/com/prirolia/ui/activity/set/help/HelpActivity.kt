/*
 * Shows the common problems text only when "type" is 1; a missing type or any other value gives
 * empty content.
 */
package com.prirolia.ui.activity.set.help

import com.prirolia.PlainActivity
import com.zhizun.smart.R

/**
 * "type" 1: the common problems.
 */
class HelpActivity : PlainActivity(R.string.o_common_problem) {
    override fun content() = if (intent.getIntExtra("type", 0) == 1) getResString(R.string.o_common_problem_text) else ""
}
