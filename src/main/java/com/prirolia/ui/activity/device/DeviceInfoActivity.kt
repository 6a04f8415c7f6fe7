package com.prirolia.ui.activity.device

import com.prirolia.PlainActivity
import com.zhizun.smart.R

/**
 * Shows the passed device's name, sn, room and online state.
 */
class DeviceInfoActivity : PlainActivity(R.string.o_device_info)
