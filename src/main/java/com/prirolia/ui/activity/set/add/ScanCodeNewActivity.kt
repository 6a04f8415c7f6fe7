package com.prirolia.ui.activity.set.add

import com.prirolia.sdk.bean.RoomBean
import com.prirolia.sdk.interf.PublicCmd
import com.prirolia.ui.activity.publics.EditActivity
import com.zhizun.smart.R

/**
 * Adds the device whose code is entered to the room "Roombean". The camera that reads the code is
 * a device these machines lack, so the code is typed.
 */
class ScanCodeNewActivity : EditActivity() {
    override val titleId = R.string.o_scan

    override fun onDone(text: String) {
        PublicCmd.getInstance().addDevice(text, (intent.getSerializableExtra("Roombean") as RoomBean).id)
    }
}
