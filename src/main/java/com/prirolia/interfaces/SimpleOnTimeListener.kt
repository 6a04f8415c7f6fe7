/*
 * Receives a date and time as separate year, month, day, hour and minute values.
 */
package com.prirolia.interfaces

interface SimpleOnTimeListener {
    fun callBack(year: Int, month: Int, day: Int, hour: Int, minute: Int)
}
