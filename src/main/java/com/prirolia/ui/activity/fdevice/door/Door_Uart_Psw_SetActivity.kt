/*
 * Lets the user set, change or delete one numbered door-lock password together with its validity
 * window. When an existing entry arrives in the "data" extra, its "start - end" text is parsed
 * into the start and end fields and the delete button is shown. After confirmation, save or delete
 * sends timed commands through the model on a pool thread and shows a loading state. A 40-second
 * timeout reports failure unless the model's onPwdList callback arrives first. That callback
 * clears the pending flag, cancels the timeout and closes the screen.
 */
package com.prirolia.ui.activity.fdevice.door

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prirolia.BaseActivity
import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.interfaces.SimpleOnTimeListener
import com.prirolia.other.R
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.tool.Tool_ThreadPool
import com.prirolia.ui.activity.fdevice.door.model.Door_Uart_Psw_model
import com.prirolia.ui.dialog.DialogWithDoorLockPW
import com.prirolia.ui.dialog.DialogWithSelectYearMonthDayHourMinute
import com.prirolia.ui.dialog.DialogWithTip
import com.prirolia.utils.Tool_Utlis
import java.util.Calendar

/**
 * Acts as the model's listener, so onPwdList is how a pending save or delete learns it has
 * finished.
 */
class Door_Uart_Psw_SetActivity : BaseActivity(), Door_Uart_Psw_model.OnListener {

    /**
     * Required extra: the non-null cast throws if "BaseBean" is missing from the intent.
     */
    private lateinit var baseBean: BaseBean
    val model = Door_Uart_Psw_model()

    /**
     * Years are kept in full, for example 2024, and months count from 1. These defaults apply when
     * no entry is passed in, and 2000 is subtracted from the year only when it is sent to the
     * lock.
     */
    var start_year = 2020
    var start_month = 1
    var start_day = 1
    var start_hour = 0
    var start_minute = 0

    var end_year = 2020
    var end_month = 1
    var end_day = 1
    var end_hour = 0
    var end_minute = 0

    /**
     * The raw password digits without display spaces. It is empty until the user enters one or an
     * existing entry is loaded.
     */
    var password = ""

    /**
     * Null when creating a new password. Otherwise second is the password and third is the time
     * range in the format formatTime produces.
     */
    private var data: Triple<Int, String, String>? = null

    /**
     * Password slot on the lock, passed to every model command. It defaults to 0 when the extra is
     * absent.
     */
    var number = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_door_uart_psw_set)
        baseBean = intent.getSerializableExtra("BaseBean") as BaseBean
        data = intent.getSerializableExtra("data") as Triple<Int, String, String>?
        number = intent.getIntExtra("number", 0)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        initTitle(getString(R.string.o_set_password))
        // Runs only when editing an existing entry.
        data?.let {
            findViewById<TextView>(R.id.tv_del).visibility = View.VISIBLE
            val pwd = it.second
            val timeStr = it.third

            // Dates use dots, so the only dash is the range separator: "2024.03.05 08:00 -
            // 2024.04.01 18:30" gives "2024.03.05 08:00" and "2024.04.01 18:30" once trimmed.
            val split = timeStr.split("-")
            val timeStart = split[0].trim()
            val timeEnd = split[1].trim()

            findViewById<TextView>(R.id.tv_start_time).text = timeStart
            findViewById<TextView>(R.id.tv_end_time).text = timeEnd

            // The password is shown spaced out, so "1234" is displayed as "1 2 3 4".
            val sb = StringBuilder()
            for (c in pwd) {
                sb.append(c).append(" ")
            }
            findViewById<TextView>(R.id.tv_pwd).text = sb.toString().trim()
            password = pwd

            // "2024.03.05 08:00" splits into a date and a clock part, giving year 2024, month 3,
            // day 5, hour 8 and minute 0. Text in any other shape throws here.
            val startDateTime = timeStart.split(" ")
            val startDate = startDateTime[0].split(".")
            val startClock = startDateTime[1].split(":")
            start_year = startDate[0].toInt()
            start_month = startDate[1].toInt()
            start_day = startDate[2].toInt()
            start_hour = startClock[0].toInt()
            start_minute = startClock[1].toInt()

            val endDateTime = timeEnd.split(" ")
            val endDate = endDateTime[0].split(".")
            val endClock = endDateTime[1].split(":")
            end_year = endDate[0].toInt()
            end_month = endDate[1].toInt()
            end_day = endDate[2].toInt()
            end_hour = endClock[0].toInt()
            end_minute = endClock[1].toInt()
        }
    }

    private fun initData() {
        // The model is registered before its listener is attached and unregistered in onDestroy,
        // so callbacks stop once the screen is gone.
        model.register()
        model.setPageStateListener(baseBean, this)
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.llt_unlock_pwd).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llt_effective_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llt_failure_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_del).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        model.unregister()
    }

    override fun onClick(v: View, id: Int) {
        if (id == R.id.llt_unlock_pwd) {
            val dialog = DialogWithDoorLockPW(this)
            dialog.setOnCallBackListener(object : DialogWithDoorLockPW.OnCallBackListener {
                override fun cancel() {
                    dialog.dismiss()
                }

                // Only the plain password is stored for sending; the label gets the spaced form.
                override fun verification(pwd: String) {
                    password = pwd
                    val sb = StringBuilder()
                    for (c in pwd) {
                        sb.append(c).append(" ")
                    }
                    findViewById<TextView>(R.id.tv_pwd).text = sb.toString().trim()
                    dialog.dismiss()
                }
            })
            dialog.show()
            dialog.setParameter(getString(R.string.o_set_password),
                    getString(R.string.o_tip_doorlock_set_password_hint4),
                    getString(R.string.o_cancel),
                    getString(R.string.o_carry_out))
        } else if (id == R.id.llt_effective_time) {
            // Years can be picked from 2020 to 2220, and the picker opens on the current start
            // values. Its callback overwrites both the fields and the label.
            val dialog = DialogWithSelectYearMonthDayHourMinute(this, 2020, 2220,
                    start_year, start_month, start_day, start_hour, start_minute,
                    object : SimpleOnTimeListener {
                        override fun callBack(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
                        start_year = year
                        start_month = month
                        start_day = day
                        start_hour = hour
                        start_minute = minute
                        findViewById<TextView>(R.id.tv_start_time).text = formatTime(year, month, day, hour, minute)
                    }
                    })
            dialog.show()

        } else if (id == R.id.llt_failure_time) {
            // Same as the start picker, but for the expiry fields and label.
            val dialog = DialogWithSelectYearMonthDayHourMinute(this, 2020, 2220,
                    end_year, end_month, end_day, end_hour, end_minute,
                    object : SimpleOnTimeListener {
                        override fun callBack(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
                        end_year = year
                        end_month = month
                        end_day = day
                        end_hour = hour
                        end_minute = minute
                        findViewById<TextView>(R.id.tv_end_time).text = formatTime(year, month, day, hour, minute)
                    }
                    })
            dialog.show()
        } else if (id == R.id.tv_del) {
            val dialog = DialogWithTip(this)
            dialog.show()
            dialog.setMessage(getResString(R.string.o_tip_door_lock_wake_up))
            dialog.setTypeTwo(getResString(R.string.o_cancel), getResString(R.string.o_confirm), object : SimpleOnCallBackListener() {
                override fun callBack(type: Int) {
                    if (type == 1) {
                        // Set before any command is sent, so the next onPwdList is treated as the
                        // delete result.
                        isDel = true
                        Tool_Utlis.showLoading(this@Door_Uart_Psw_SetActivity, "")
                        // Report failure if the lock does not answer in time
                        findViewById<TextView>(R.id.tv_del).postDelayed(deleteTimeout, 40000)
                        // Commands go out on a pool thread, with 200 ms between deleting the
                        // password from the lock and deleting its stored record.
                        Tool_ThreadPool.executors.execute {
                            model.delPsw(number)
                            Thread.sleep(200)
                            model.delIteminfo(number)
                        }
                    }
                }
            })
        } else if (id == R.id.tv_next) {
            val dialog = DialogWithTip(this)
            dialog.show()
            dialog.setMessage(getResString(R.string.o_tip_door_lock_wake_up))
            dialog.setTypeTwo(getResString(R.string.o_cancel), getResString(R.string.o_confirm), object : SimpleOnCallBackListener() {
                override fun callBack(type: Int) {
                    if (type == 1) {
                        isSave = true
                        Tool_Utlis.showLoading(this@Door_Uart_Psw_SetActivity, "")
                        // Builds the same "start - end" text that initView parses, so the saved
                        // record can be reopened for editing.
                        val startTime = formatTime(start_year, start_month, start_day, start_hour, start_minute)
                        val endTime = formatTime(end_year, end_month, end_day, end_hour, end_minute)
                        val timeStr = "$startTime - $endTime"
                        // Report failure if the lock does not answer in time
                        findViewById<TextView>(R.id.tv_next).postDelayed(saveTimeout, 40000)
                        Tool_ThreadPool.executors.execute {
                            // Gives the lock the phone's current time with a two-digit year (2024
                            // becomes 24). Calendar.MONTH counts from 0, so 1 is added.
                            val year = Calendar.getInstance()[Calendar.YEAR] - 2000
                            val month = Calendar.getInstance()[Calendar.MONTH] + 1
                            val day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                            val min = Calendar.getInstance()[Calendar.MINUTE]
                            val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
                            model.syncTime(year, month, day, hour, min)
                            Log.e("zl", "$year,$month,$day,$hour,$min")
                            Thread.sleep(200)
                            // Password, validity start and expiry are sent in that order, each 200
                            // ms apart. Years are again offset, so a start year of 2025 is sent as
                            // 25.
                            model.setPsw(password, number)
                            Thread.sleep(200)
                            model.setTakeEffect(number, start_year - 2000, start_month, start_day, start_hour, start_minute)
                            Thread.sleep(200)
                            model.setInvalid(number, end_year - 2000, end_month, end_day, end_hour, end_minute)
                            Thread.sleep(200)
                            // Stored last, pairing the slot with its password and the displayed
                            // time range.
                            model.saveIteminfo(number, password, timeStr)
                        }
                    }
                }
            })
        }
    }

    /**
     * Pads every field except the year to two digits: (2024, 3, 5, 8, 0) gives "2024.03.05 08:00".
     */
    fun formatTime(year: Int, month: Int, day: Int, hour: Int, minute: Int): String {
        return "$year.${"%02d".format(month)}.${"%02d".format(day)} ${"%02d".format(hour)}:${"%02d".format(minute)}"
    }

    /**
     * Mark which operation is pending so onPwdList knows whether to end a save or a delete.
     */
    var isDel = false
    var isSave = false

    /**
     * Posted on tv_next, so it has to be cancelled through that same view. It hides the loading
     * state but leaves isSave set, so a later onPwdList still closes the screen.
     */
    val saveTimeout: Runnable = Runnable {
        Tool_Utlis.showToast(getString(R.string.o_tip_save_fail))
        Tool_Utlis.hideLoading(this@Door_Uart_Psw_SetActivity)
    }

    /**
     * Delete counterpart, posted on and cancelled through tv_del.
     */
    val deleteTimeout: Runnable = Runnable {
        Tool_Utlis.showToast(getString(R.string.o_tip_delete_fail))
        Tool_Utlis.hideLoading(this@Door_Uart_Psw_SetActivity)
    }

    /**
     * The list contents are not read. Any arrival while a flag is set counts as success for that
     * operation and finishes the activity.
     */
    override fun onPwdList(triples: MutableList<Triple<Int, String, String>>) {
        if (isSave) {
            isSave = false
            Tool_Utlis.hideLoading(this@Door_Uart_Psw_SetActivity)
            findViewById<TextView>(R.id.tv_next).removeCallbacks(saveTimeout)
            finish()
        }
        if (isDel) {
            isDel = false
            Tool_Utlis.hideLoading(this@Door_Uart_Psw_SetActivity)
            findViewById<TextView>(R.id.tv_del).removeCallbacks(deleteTimeout)
            finish()
        }
    }

}
