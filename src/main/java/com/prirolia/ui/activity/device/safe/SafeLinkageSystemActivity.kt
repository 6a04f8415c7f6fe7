package com.prirolia.ui.activity.device.safe

import com.prirolia.PlainActivity
import com.zhizun.smart.R

/**
 * Shows the passed device's details under the linkage system title.
 */
class SafeLinkageSystemActivity : PlainActivity(R.string.o_safe_linkage_system)
