/*
 * A PlainActivity that shows the voice text under the voice title.
 */
package com.prirolia.ui.activity.voice

import com.prirolia.PlainActivity
import com.zhizun.smart.R

class VoiceMainActivity : PlainActivity(R.string.o_voice) {
    override fun content() = getResString(R.string.o_voice_text)
}
