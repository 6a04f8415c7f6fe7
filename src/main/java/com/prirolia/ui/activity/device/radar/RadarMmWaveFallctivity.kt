/*
 * Shows the live state of a millimetre-wave fall-detection radar and links to its related screens.
 * The bean from the intent gives the title, and the model is registered with this activity as its
 * listener. onState turns six integer codes into the header icon, the header text and several
 * detail rows. A person-free code resets every row, while other codes pick a header by priority
 * and fill each row on its own. Clicks open the device info, settings, alert, linkage and history
 * screens.
 */
package com.prirolia.ui.activity.device.radar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prirolia.BaseActivity
import com.prirolia.other.R
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.ui.activity.device.DeviceInfoActivity
import com.prirolia.ui.activity.device.radar.model.RadarMMWaveFallModel
import com.prirolia.ui.activity.device.safe.SafeAlertSetActivity
import com.prirolia.ui.activity.device.safe.SafeHistoryPublicActivity
import com.prirolia.ui.activity.device.safe.SafeLinkageSystemActivity

class RadarMmWaveFallctivity : BaseActivity(), RadarMMWaveFallModel.OnStateListener {

    private val model = RadarMMWaveFallModel()

    private lateinit var baseBean: BaseBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radar_mm_wave_fall)
        // The extra must be a BaseBean under "BaseBean". The non-null cast throws if it is absent.
        baseBean = intent.getSerializableExtra("BaseBean") as BaseBean
        initView()
        initData()
    }

    private fun initView() {
        initTitle(baseBean.name)
        initTxt(resources.getString(R.string.o_device_info))
    }

    private fun initData() {
        // The listener is attached after register. The model is unregistered in onDestroy.
        model.register()
        model.setListener(baseBean,this@RadarMmWaveFallctivity)
    }

    override fun onClick(v: View, id: Int) {
        when (id) {
            // Every destination apart from the settings screen gets the bean this screen was
            // started with.
            R.id.txt -> startActivity(Intent(this, DeviceInfoActivity::class.java).putExtra("BaseBean", baseBean))
            // The settings screen gets model.baseBean, the latest state, instead of the intent's
            // bean. That screen casts its extra to a non-null BaseBean; setListener sets it.
            R.id.iv_set -> startActivity(Intent(this, RadarMmWaveFallSetActivity::class.java).putExtra("BaseBean", model.baseBean))
            R.id.iv_alarm_set -> startActivity(Intent(this, SafeAlertSetActivity::class.java).putExtra("BaseBean", baseBean))
            R.id.iv_linkage_system -> startActivity(Intent(this, SafeLinkageSystemActivity::class.java).putExtra("BaseBean", baseBean))
            R.id.iv_historical_records -> startActivity(Intent(this, SafeHistoryPublicActivity::class.java).putExtra("BaseBean", baseBean))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        model.unregister()
    }

    override fun onState(
        inductionState: Int,//区域状态，0表示：无人，1表示：静止有人，2表示：活动有人
        fallState: Int,//跌倒状态，0表示:疑似跌倒，1表示：已跌倒  
        distanceState: Int,//有人距离状态，2：接近 3：远离  
        resideState: Int,//滞留状态，0:无有人超过滞留阈值，1：超过5min 2：超过10min 3：超过30min 4：超过60min  
        sportsIntegerState: Int,//运动状态整数位如：2.3，则整数位为2  
        sportsDecimalState: Int//运动状态小数位如：2.3，则小数位为3  
    ) {
        // Code 0 means nobody is present. The header and every row are reset, and return skips the
        // per-field mapping below.
        if (inductionState == 0) {
            findViewById<ImageView>(R.id.iv_state).setImageResource(R.drawable.ic_safe_state_gas_normal)
            findViewById<TextView>(R.id.tv_state).text = getResString(R.string.o_unmanned)
            findViewById<TextView>(R.id.tv_fall_state).text = getResString(R.string.o_nix)
            findViewById<TextView>(R.id.tv_motion_state).text = getResString(R.string.o_nix)
            findViewById<TextView>(R.id.tv_induction_state).text = getResString(R.string.o_unmanned)
            findViewById<TextView>(R.id.tv_movement_direction_state).text = getResString(R.string.o_nix)
            findViewById<TextView>(R.id.tv_residence_state).text = getResString(R.string.o_nix)
            findViewById<TextView>(R.id.tv_body_movement_num).text = getResString(R.string.o_nix)
            return
        } else {
            // The header shows one state by priority: a residence alert first, then a confirmed
            // fall, then a suspected fall, then plain presence. For example, resideState 2 with
            // fallState 1 shows the residence alert in the header. tv_fall_state below still shows
            // the confirmed fall.
            if (resideState > 0) {
                findViewById<ImageView>(R.id.iv_state).setImageResource(R.drawable.ic_safe_state_infrared_fall_reality)
                findViewById<TextView>(R.id.tv_state).text = getResString(R.string.o_safe_still_reside_alert)
            } else if (fallState == 1) {
                findViewById<ImageView>(R.id.iv_state).setImageResource(R.drawable.ic_safe_state_infrared_fall_reality)
                findViewById<TextView>(R.id.tv_state).text = getResString(R.string.o_safe_has_people_fall_reality)
            } else if (fallState == 0) {
                findViewById<ImageView>(R.id.iv_state).setImageResource(R.drawable.ic_safe_state_infrared_fall_suspected)
                findViewById<TextView>(R.id.tv_state).text = getResString(R.string.o_safe_has_people_fall_suspected)
            } else {
                findViewById<ImageView>(R.id.iv_state).setImageResource(R.drawable.ic_safe_state_infrared_someone)
                findViewById<TextView>(R.id.tv_state).text = getResString(R.string.o_someone)
            }
            // The body movement row shows the integer part of the movement value. For example, 2.3
            // arrives as integer 2 and is shown as "2".
            findViewById<TextView>(R.id.tv_body_movement_num).text = "$sportsIntegerState"

            // Any fallState other than 0 or 1 shows the placeholder text.
            when (fallState) {
                0 -> findViewById<TextView>(R.id.tv_fall_state).text = getResString(R.string.o_safe_has_people_fall_suspected)
                1 -> findViewById<TextView>(R.id.tv_fall_state).text = getResString(R.string.o_safe_has_people_fall_reality)
                else -> findViewById<TextView>(R.id.tv_fall_state).text = getResString(R.string.o_nix)
            }

            // Only code 2 reads as moving. Code 1, and any other nonzero code reaching here, reads
            // as calm.
            when (inductionState) {
                2 -> findViewById<TextView>(R.id.tv_motion_state).text = getResString(R.string.o_movable)
                else -> findViewById<TextView>(R.id.tv_motion_state).text = getResString(R.string.o_calm)
            }
            findViewById<TextView>(R.id.tv_induction_state).text = getResString(R.string.o_someone)

            // Code 2 means approaching and 3 means moving away. Anything else shows the
            // placeholder.
            when (distanceState) {
                2 -> findViewById<TextView>(R.id.tv_movement_direction_state).text = getResString(R.string.o_near)
                3 -> findViewById<TextView>(R.id.tv_movement_direction_state).text = getResString(R.string.o_away)
                else -> findViewById<TextView>(R.id.tv_movement_direction_state).text = getResString(R.string.o_nix)
            }

            // Codes 1 to 4 are the residence thresholds of 5, 10, 30 and 60 minutes. Code 0 or an
            // unknown code shows the placeholder.
            when (resideState) {
                4 -> findViewById<TextView>(R.id.tv_residence_state).text = "(60min)"
                3 -> findViewById<TextView>(R.id.tv_residence_state).text = "(30min)"
                2 -> findViewById<TextView>(R.id.tv_residence_state).text = "(10min)"
                1 -> findViewById<TextView>(R.id.tv_residence_state).text = "(5min)"
                else -> findViewById<TextView>(R.id.tv_residence_state).text = getResString(R.string.o_nix)
            }
        }
    }

}
