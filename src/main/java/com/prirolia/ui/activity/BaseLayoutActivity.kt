package com.prirolia.ui.activity

import android.os.Bundle
import android.view.View
import com.prirolia.BaseActivity

/**
 * A screen built from layout() that its subclass sets up in onCreate(); clicks reach
 * onClick(viewId).
 */
abstract class BaseLayoutActivity : BaseActivity() {
    protected abstract fun layout(): Int

    /**
     * Runs before onCreate(), once the layout is set.
     */
    protected open fun initPlatform() {
    }

    abstract fun onCreate()

    abstract fun onClick(viewId: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout())
        initPlatform()
        onCreate()
    }

    override fun onClick(v: View, id: Int) = onClick(id)
}
