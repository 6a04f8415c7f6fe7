package com.prirolia.utils

import com.prirolia.sdk.bean.AdditionalInfoBean

/**
 * Reads a door lock's additional information: "pwd_N" = "password_start - end" password slots,
 * and "type_hexid" = alias users.
 */
class DeviceAdditionalUtil {
    /**
     * (slot, password, "start - end") by slot; a cleared (empty) slot is left out.
     */
    fun analysisDoor_Uart_pwdinfo(bean: AdditionalInfoBean): MutableList<Triple<Int, String, String>> =
        bean.values.filter { it.key.startsWith("pwd_") && it.value.isNotEmpty() }
            .map { Triple(it.key.substring(4).toInt(), it.value.substringBefore("_"), it.value.substringAfter("_")) }
            .sortedBy { it.first }.toMutableList()

    /**
     * (type, hex id, alias) of every user; a cleared alias is empty and the user stays.
     */
    fun analysisDoor_Uart_userInfo(bean: AdditionalInfoBean): MutableList<Triple<String, String, String>> =
        bean.values.filter { !it.key.startsWith("pwd_") && it.key.contains("_") }
            .map { Triple(it.key.substringBefore("_"), it.key.substringAfter("_"), it.value) }
            .sortedBy { it.first + it.second }.toMutableList()
}
