package com.prirolia.view

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps only the characters a password may hold: visible ASCII, no spaces and no other scripts.
 */
class PasswordInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it in '!'..'~' }
        return if (kept.length == end - start) null else kept
    }
}
