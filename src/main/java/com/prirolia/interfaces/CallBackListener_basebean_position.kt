/*
 * Callback that passes a view, its BaseBean and its list position.
 */
package com.prirolia.interfaces

import android.view.View
import com.prirolia.sdk.bean.BaseBean

interface CallBackListener_basebean_position {
    fun callBack(view: View, baseBean: BaseBean, position: Int)
}
