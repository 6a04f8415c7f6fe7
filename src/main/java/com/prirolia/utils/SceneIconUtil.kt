package com.prirolia.utils

import com.zhizun.smart.R

class SceneIconUtil {
    /**
     * Every scene image number shows the one scene placeholder.
     */
    fun iconDefault2(imageno: Int): Int = R.drawable.ic_scene
}
