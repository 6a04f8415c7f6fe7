package com.prirolia.interfaces

/**
 * Dialog callback; a dialog calls both forms, so a listener overrides the one it needs.
 */
open class SimpleOnCallBackListener {
    open fun callBack(content: String, position: Int) {
    }

    open fun callBack(position: Int) {
    }
}
