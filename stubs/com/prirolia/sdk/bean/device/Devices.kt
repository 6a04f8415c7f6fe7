// Stand-in for the maker's SDK device beans (com.prirolia.sdk.bean.device): only the members this
// app calls.
package com.prirolia.sdk.bean.device

import com.prirolia.sdk.bean.BaseBean
import java.io.Serializable

/** Millimetre-wave fall radar. codeType names the one setting a control command carries. */
class Device1As10007 : BaseBean() {
    var inductionState = 0
    var fallState = -1
    var distanceState = 0
    var resideState = 0
    var sportsIntegerState = 0
    var sportsDecimalState = 0
    var fallSwitch = false
    var fallAlarmTime = 0
    var fallSensitivity = 1
    var presenceSensitivity = 1
    var environmentType = 0
    var codeType = 0
}

/** Door lock on a UART bridge; a control command carries tran_uart_door()'s fields. */
class Device26 : BaseBean() {
    private val cmd = UartDoor()

    fun tran_uart_door(): UartDoor = cmd

    /** state: 8 set password, 9 delete password, 10 start time, 11 end time, 12 clock. */
    class UartDoor : Serializable {
        var state = 0
        var serialNumber = 0
        var password = ""
        var year = 0
        var month = 0
        var day = 0
        var hour = 0
        var minute = 0
    }
}
