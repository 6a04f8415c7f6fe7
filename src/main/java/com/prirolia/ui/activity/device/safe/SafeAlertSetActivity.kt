package com.prirolia.ui.activity.device.safe

import com.prirolia.PlainActivity
import com.zhizun.smart.R

/**
 * Shows the passed device's details under the safe alert setting title.
 */
class SafeAlertSetActivity : PlainActivity(R.string.o_safe_alert_set)
