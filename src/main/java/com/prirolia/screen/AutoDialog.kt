/*
 * A Dialog built with the given theme resource, adding nothing else.
 */
package com.prirolia.screen

import android.app.Dialog
import android.content.Context

open class AutoDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)
