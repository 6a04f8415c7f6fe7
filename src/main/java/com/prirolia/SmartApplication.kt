/*
 * Hands the application object to Tool_Utlis as its shared context.
 */
package com.prirolia

import android.app.Application
import com.prirolia.utils.Tool_Utlis

class SmartApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Tool_Utlis.context = this
    }
}
