/*
 * Settings screen: it inflates the settings layout and, once the host activity exists, attaches
 * this fragment as the click listener on each settings row and on the exit text. It also shows the
 * app version name and pads the top bar by the status-bar height. When the screen opens it starts
 * a silent background version check. A tap on the version row starts the same check with a loading
 * indicator and a tip. A tap on exit asks for confirmation and then logs out and returns to the
 * login screen.
 */
package com.prirolia.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.prirolia.activities.login.LoginActivity
import com.prirolia.activities.other.AboutActivity
import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.screen.AutoFragment
import com.prirolia.sdk.interf.PublicServer
import com.prirolia.sdk.tool.Tool_ThreadPool
import com.prirolia.ui.activity.set.add.ConfigTypeActivity
import com.prirolia.ui.activity.set.help.HelpActivity
import com.prirolia.ui.activity.set.helper.HelperActivity
import com.prirolia.ui.activity.set.user.ModifyInfodActivity
import com.prirolia.ui.dialog.DialogWithTip
import com.prirolia.utils.Tool_SharePreference
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R

class SettingsFragment : AutoFragment(), View.OnClickListener {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_setting, container, false)
	}

	/**
	 * initView and initVersion dereference view!!, so they depend on onCreateView having already
	 * returned the inflated layout by this callback.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		initView()
		initVersion()
	}

	private fun initView() {
		view!!.findViewById<ConstraintLayout>(com.prirolia.main.R.id.layout_config_device).setOnClickListener(this)
		view!!.findViewById<ConstraintLayout>(com.prirolia.main.R.id.layout_helper).setOnClickListener(this)
		view!!.findViewById<ConstraintLayout>(com.prirolia.main.R.id.layout_modify_info).setOnClickListener(this)
		view!!.findViewById<ConstraintLayout>(com.prirolia.main.R.id.layout_common_problem).setOnClickListener(this)
		view!!.findViewById<ConstraintLayout>(com.prirolia.main.R.id.layout_about_us).setOnClickListener(this)
		view!!.findViewById<ConstraintLayout>(com.prirolia.main.R.id.layout_version_update).setOnClickListener(this)
		view!!.findViewById<TextView>(com.prirolia.main.R.id.tv_exit).setOnClickListener(this)
	}

	private fun initVersion() {
		view!!.findViewById<TextView>(com.prirolia.main.R.id.txt_version)?.run {
			text = Tool_Utlis.getVersionName()
		}

		// A silent check with isShowTip false: no loading is shown here, and
		// DetectVersionResultRunnable then skips the latest-version toast.
		detectVersion(false)
		
		view!!.findViewById<LinearLayout>(com.prirolia.main.R.id.ll_bar)?.run {
			// Top padding equal to the status-bar height keeps the bar's content below the status
			// bar.
			setPadding(0, Tool_Utlis.stateBarHeght, 0, 0)
		}
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.layout_config_device -> {
				startActivity(Intent(activity, ConfigTypeActivity::class.java))
			}
			R.id.layout_helper -> {//使用帮助
				startActivity(Intent(activity, HelperActivity::class.java))
			}
			R.id.layout_modify_info -> {//密码修改
				startActivity(Intent(activity, ModifyInfodActivity::class.java))
			}
			R.id.layout_about_us -> {//关于我们
				startActivity(Intent(activity, AboutActivity::class.java))
			}
			R.id.layout_common_problem -> {//常见问题
				startActivity(Intent(activity, HelpActivity::class.java).putExtra("type", 1))
			}
			R.id.layout_version_update -> {
				// The loading shown here is hidden by DetectVersionResultRunnable; passing true
				// makes that runnable also show the latest-version toast.
				Tool_Utlis.showLoading(activity, Tool_Utlis.getResString(R.string.o_checking))
				detectVersion(true)
			}
			R.id.tv_exit -> {//退出登录
				val tip = DialogWithTip(activity!!)
				tip.show()
				tip.setMessage(Tool_Utlis.context.resources.getString(R.string.o_tip_is_exit_this_account_number))
				tip.setTypeTwo(Tool_Utlis.context.resources.getString(R.string.o_cancel), Tool_Utlis.context.resources.getString(R.string
						.o_exit), R.color.blue, R.color.red, object : SimpleOnCallBackListener() {
					override fun callBack(type: Int) {
						// Only type 1 logs out; any other callback value leaves the session as it
						// is.
						if (type == 1) {
							Tool_Utlis.isAgainConnect = false
							Tool_SharePreference.setLogin(false)
							PublicServer.getInstance().exit()
							startActivity(Intent(activity, LoginActivity::class.java))
							// Finishing the host activity after starting LoginActivity means Back
							// does not lead back into the logged-out settings screen.
							activity?.finish()
						}
					}
				})
			}
		}

	}


	private fun detectVersion(isShowTip: Boolean) {
		// Each call submits a new DetectVersionTask to the cached thread pool, so the check runs
		// off the main thread, and repeated taps start separate checks.
		Tool_ThreadPool.getCachedThreadPool().execute(DetectVersionTask(this@SettingsFragment, isShowTip))
	}

}
