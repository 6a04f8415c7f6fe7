/*
 * Holds the fixed platform values and file name that the screens hand to their base classes.
 */
package com.prirolia

object ConfigPlatfrom {
    /**
     * 标志
     */
    val suffix: String = "10065"

    /**
     * 平台服务器ip
     */
    val host: String = "203.0.113.10"

    /**
     * 平台服务器接口
     */
    val port: Int = 220

    val fileName: String = "ZhiZun"
}
