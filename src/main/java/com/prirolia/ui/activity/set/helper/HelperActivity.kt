/*
 * A PlainActivity that shows the helper text under the helper title.
 */
package com.prirolia.ui.activity.set.helper

import com.prirolia.PlainActivity
import com.zhizun.smart.R

class HelperActivity : PlainActivity(R.string.o_helper) {
    override fun content() = getResString(R.string.o_helper_text)
}
