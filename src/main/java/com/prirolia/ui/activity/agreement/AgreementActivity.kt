/*
 * Shows one of two fixed texts on the plain screen, chosen by the "flag" extra.
 */
package com.prirolia.ui.activity.agreement

import android.os.Bundle
import com.prirolia.PlainActivity
import com.zhizun.smart.R

/**
 * "flag" "permit" shows the user agreement, "privacy" the privacy policy.
 */
class AgreementActivity : PlainActivity(R.string.o_permit) {
    /**
     * This is read again on each use; any flag other than "privacy", or none, means the agreement.
     */
    private val isPrivacy get() = intent.getStringExtra("flag") == "privacy"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // PlainActivity has already set the agreement title, so this replaces it for privacy.
        if (isPrivacy) initTitle(getResString(R.string.o_privacy))
    }

    override fun content() = getResString(if (isPrivacy) R.string.o_privacy_text else R.string.o_permit_text)
}
