/*
 * Lets the user edit a fall-detection radar's settings: the fall switch, the fall alarm time, the
 * fall and presence sensitivities and the environment type. The device bean comes from the intent,
 * and the model is registered and then given that bean and this activity as its listener. Tapping
 * a row opens a picker, and the picker's commit callback writes the chosen value into the model.
 * Whenever the model calls onState, every row is redrawn from the values it passes. The model is
 * unregistered in onDestroy.
 */
package com.prirolia.ui.activity.device.radar

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kyleduo.switchbutton.SwitchButton
import com.prirolia.BaseActivity
import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.other.R
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.ui.activity.device.radar.model.RadarMMWaveFallSetModel
import com.prirolia.ui.dialog.DialogWithNewOperation
import com.prirolia.ui.dialog.DialogWithSafeEnvironmentTypeHelp
import com.prirolia.ui.dialog.DialogWithSelectNumber

class RadarMmWaveFallSetActivity : BaseActivity(), RadarMMWaveFallSetModel.OnStateListener {

    private val model = RadarMMWaveFallSetModel()

    private lateinit var baseBean: BaseBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radar_mm_wave_fall_set)
        // Callers must put a BaseBean under the "BaseBean" key. The cast is to a non-null type, so
        // it throws if the extra is missing or is some other type.
        baseBean = intent.getSerializableExtra("BaseBean") as BaseBean
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        initTitle(getResString(R.string.o_set))
    }

    private fun initListener() {
        // Every user toggle goes to the model. onState sets this switch with setCheckedNoEvent, so
        // a value coming from the model does not fire this listener and echo back.
        findViewById<SwitchButton>(R.id.btn_fall_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            model.setFallSwitch(isChecked)
            if (model != null) model.setFallSwitch(isChecked)
        }
    }

    private fun initData() {
        // register comes before setListener, and onDestroy undoes it with unregister.
        model.register()
        model.setListener(baseBean,this@RadarMmWaveFallSetActivity)
    }

    override fun onClick(v: View, id: Int) {
        when (id) {
            R.id.cl_fall_alarm_time -> {//指跌倒后多少分钟没动作则报警
                val minimum = 1
                val maximum = 10
                val title = getResString(R.string.o_safe_fall_alarm_time_set)
                // The picker shows the labels "1" to "10" at indices 0 to 9, which is why minimum
                // and maximum are passed minus one.
                val displayedValues = Array(10) { "" }
                for (i in 0..9) {
                    displayedValues[i] = (i + 1).toString()
                }
                // The alarm time is kept as a 0-based index and goes to and from the dialog
                // unchanged. For example, picking "3" commits position 2. onState then shows 2 +
                // 1, so the row reads "3min".
                val defaultValue = model.getFallAlarmTime()
                val unit = resources.getString(R.string.o_minutes)
                val commitListener = object : SimpleOnCallBackListener() {
                    override fun callBack(position: Int) {
                        model.setFallAlarmTime(position)
                    }
                }
                val dialog = DialogWithSelectNumber(this, title, displayedValues, minimum - 1, maximum - 1, defaultValue, unit, commitListener)
                dialog.show()
                dialog.setSubTitle("指跌倒后几分钟没动作则报警")
                dialog.setCancelable(true)
            }
            R.id.cl_fall_detection_sensitivity -> {//跌倒检测灵敏度
                val minimum = 1
                val maximum = 10
                val title = getResString(R.string.o_safe_fall_sensitivity_set)
                val displayedValues = Array(10) { "" }
                for (i in 0..9) {
                    displayedValues[i] = (i + 1).toString()
                }
                // Fall sensitivity is kept 1-based, so it is shifted down to a dialog index. For
                // example, a stored 5 preselects index 4, the label "5". Committing index 4 stores
                // 4 + 1 = 5, and onState shows that value with no offset.
                val defaultValue = model.getFallSensitivity() - 1
                val unit = resources.getString(R.string.o_level)
                val commitListener = object : SimpleOnCallBackListener() {
                    override fun callBack(position: Int) {
                        model.setFallSensitivity(position + 1)
                    }
                }
                val dialog = DialogWithSelectNumber(this, title, displayedValues, minimum - 1, maximum - 1, defaultValue, unit, commitListener)
                dialog.show()
                dialog.setSubTitle("数值越大，灵敏度越高")
                dialog.setCancelable(true)
            }
            R.id.cl_human_presence_sensitivity -> {//人体存在灵敏度
                val minimum = 1
                val maximum = 10
                val title = getResString(R.string.o_safe_human_presence_sensitivity_set)
                val displayedValues = Array(10) { "" }
                for (i in 0..9) {
                    displayedValues[i] = (i + 1).toString()
                }
                // Presence sensitivity uses the same 1-based scheme as fall sensitivity. Index 0
                // to 9 in the dialog maps to the stored levels 1 to 10.
                val defaultValue = model.getPresenceSensitivity() - 1
                val unit = resources.getString(R.string.o_level)
                val commitListener = object : SimpleOnCallBackListener() {
                    override fun callBack(position: Int) {
                        model.setPresenceSensitivity(position + 1)
                    }
                }
                val dialog = DialogWithSelectNumber(this, title, displayedValues, minimum - 1, maximum - 1, defaultValue, unit, commitListener)
                dialog.show()
                dialog.setSubTitle("数值越大，灵敏度越高")
                dialog.setCancelable(true)
            }
            R.id.cl_environment_setting -> {//环境模式
                // Seven entries give positions 0 to 6, and each position is stored as the
                // environment type as is. onState maps 1 to 6 back to their entries and shows
                // entry 0 for 0 or any other value.
                DialogWithNewOperation(this).setDatas_2(mutableListOf(
                    getResString(R.string.o_safe_environment_type_default_0),
                    getResString(R.string.o_safe_environment_type_default_1),
                    getResString(R.string.o_safe_environment_type_default_2),
                    getResString(R.string.o_safe_environment_type_default_3),
                    getResString(R.string.o_safe_environment_type_default_4),
                    getResString(R.string.o_safe_environment_type_default_5),
                    getResString(R.string.o_safe_environment_type_default_6)
                )).setDialogListener(object : DialogWithNewOperation.OnItemListener {
                    override fun onItem(position: Int) {
                        model.setEnvironmentType(position)
                    }
                }).show()
            }
            // This only shows the help dialog for the environment types and changes nothing in the
            // model.
            R.id.tv_explain -> {
                val dialog = DialogWithSafeEnvironmentTypeHelp(this)
                dialog.show()
                dialog.setCancelable(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is paired with the register call in initData.
        model.unregister()
    }

    override fun onState(
        fallSwitch: Boolean, fallAlarmTime: Int, fallSensitivity: Int, presenceSensitivity: Int, environmentType: Int
    ) {
        // setCheckedNoEvent changes the switch without calling the listener set in initListener,
        // so showing state never writes it back.
        findViewById<SwitchButton>(R.id.btn_fall_switch).setCheckedNoEvent(fallSwitch)
        // fallAlarmTime is the 0-based index, so 1 is added for display. For example, 0 shows
        // "1min".
        findViewById<TextView>(R.id.tv_state_fall_alarm_time).text = "${fallAlarmTime + 1}min"
        findViewById<TextView>(R.id.tv_state_fall_detection_sensitivity).text = "${fallSensitivity}"
        findViewById<TextView>(R.id.tv_state_human_presence_sensitivity).text = "${presenceSensitivity}"
        when (environmentType) {
            1 -> findViewById<TextView>(R.id.tv_state_environment_setting).text = getResString(R.string.o_safe_environment_type_default_1)
            2 -> findViewById<TextView>(R.id.tv_state_environment_setting).text = getResString(R.string.o_safe_environment_type_default_2)
            3 -> findViewById<TextView>(R.id.tv_state_environment_setting).text = getResString(R.string.o_safe_environment_type_default_3)
            4 -> findViewById<TextView>(R.id.tv_state_environment_setting).text = getResString(R.string.o_safe_environment_type_default_4)
            5 -> findViewById<TextView>(R.id.tv_state_environment_setting).text = getResString(R.string.o_safe_environment_type_default_5)
            6 -> findViewById<TextView>(R.id.tv_state_environment_setting).text = getResString(R.string.o_safe_environment_type_default_6)
            else -> findViewById<TextView>(R.id.tv_state_environment_setting).text = getResString(R.string.o_safe_environment_type_default_0)
        }
    }

}
