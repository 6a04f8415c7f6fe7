/*
 * A PlainActivity that shows the device configuration text under its title.
 */
package com.prirolia.ui.activity.set.add

import com.prirolia.PlainActivity
import com.zhizun.smart.R

class ConfigTypeActivity : PlainActivity(R.string.o_config_device) {
    override fun content() = getResString(R.string.o_config_device_text)
}
