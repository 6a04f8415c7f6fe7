/*
 * Callback that passes a view, its SceneBean and its list position.
 */
package com.prirolia.interfaces

import android.view.View
import com.prirolia.sdk.bean.SceneBean

interface CallBackListener_scenebean_position {
    fun callBack(view: View, sceneBean: SceneBean, position: Int)
}
