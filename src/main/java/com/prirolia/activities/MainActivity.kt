/*
 * Hosts four tab fragments in one container and switches between them by hiding the current one
 * and showing the chosen one. It also opens the voice screen with a slide-up animation. init
 * builds the fragments once per creation and shows index 1. After that, every switch goes through
 * selectFragment, which keeps currentIndex and the selected bottom tab in step. The hooks
 * onCreate(), onClick and onAddDeviceSuccess all end in selectFragment.
 */
package com.prirolia.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.prirolia.fragment.CommonFragment
import com.prirolia.fragment.HomeFragment
import com.prirolia.fragment.SceneFragment
import com.prirolia.fragment.SettingsFragment
import com.prirolia.ui.activity.home.BaseMainActivity
import com.prirolia.ui.activity.voice.VoiceMainActivity
import com.zhizun.smart.R

class MainActivity : BaseMainActivity() {

    private var commonFragment: CommonFragment? = null
    private var homeFragment: HomeFragment? = null
    private var sceneFragment: SceneFragment? = null
    private var settingsFragment: SettingsFragment? = null
    private var transaction: FragmentTransaction? = null
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Starts at 1 to match the tab init shows first, so the first call of selectFragment hides and
     * shows the same fragment.
     */
    private var currentIndex: Int = 1

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    /**
     * init() makes the tabs afresh, so the fragments saved with an earlier instance of this screen
     * are not restored beside them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun onCreate() {
        init()

        // 控制状态栏字体颜色为黑色，此时需传true，传false为白色
        ImmersionBar.with(this).statusBarDarkFont(true).transparentStatusBar()
            .init();
    }

    /**
     * Tab ids map to positions 0 to 3 in fragments, in the order init adds them.
     */
    override fun onClick(viewId: Int) {
        when (viewId) {
            R.id.layout_common -> {
                selectFragment(0)
            }

            R.id.layout_home -> {
                selectFragment(1)
            }

            R.id.layout_scene -> {
                selectFragment(2)
            }

            R.id.layout_setting -> {
                selectFragment(3)
            }

            R.id.img_voice -> {
                startActivity(Intent(this, VoiceMainActivity::class.java))
                overridePendingTransition(R.anim.anim_translate_up, R.anim.anim_original)
            }
        }
    }

    /**
     * After a device is added, the view returns to the home tab at index 1.
     */
    override fun onAddDeviceSuccess() {
        selectFragment(1)
    }

    /**
     * 初始化
     */
    private fun init() {
        commonFragment = CommonFragment()
        homeFragment = HomeFragment()
        sceneFragment = SceneFragment()
        settingsFragment = SettingsFragment()

        // The order of these adds fixes the indexes used by onClick, onAddDeviceSuccess and
        // setTabView.
        fragments.add(commonFragment!!)
        fragments.add(homeFragment!!)
        fragments.add(sceneFragment!!)
        fragments.add(settingsFragment!!)

        selectFragment(1)
    }


    /**
     * Each call hides the current fragment, adds the target if needed, shows it and records it as
     * current. For example, with current 1 and a tap on the scene tab, fragments[1] is hidden,
     * fragments[2] is added the first time and shown, and currentIndex becomes 2.
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved.
     */
    private fun selectFragment(fragmentId: Int) {
        transaction = supportFragmentManager.beginTransaction()
        transaction?.hide(fragments[currentIndex])
        // Each fragment is added only once, so later switches reuse the same instance and keep its
        // views.
        if (!fragments[fragmentId].isAdded)
            transaction?.add(R.id.layout_root, fragments[fragmentId])
        transaction?.show(fragments[fragmentId])?.commitAllowingStateLoss()
        currentIndex = fragmentId
        setTabView(fragmentId)
    }

    /**
     * 更新底部标签的选中状态
     */
    private fun setTabView(index: Int) {
        // If any of the four tab views is missing from the layout, no tab is updated.
        if (findViewById<LinearLayout>(com.prirolia.main.R.id.layout_common) == null
            || findViewById<LinearLayout>(com.prirolia.main.R.id.layout_home) == null
            || findViewById<LinearLayout>(com.prirolia.main.R.id.layout_scene) == null
            || findViewById<LinearLayout>(com.prirolia.main.R.id.layout_setting) == null
        )
            return

        // For an index from 0 to 3, exactly one tab ends up selected. Any other index clears all
        // four.
        findViewById<LinearLayout>(com.prirolia.main.R.id.layout_common).isSelected = (index == 0)
        findViewById<LinearLayout>(com.prirolia.main.R.id.layout_home).isSelected = (index == 1)
        findViewById<LinearLayout>(com.prirolia.main.R.id.layout_scene).isSelected = (index == 2)
        findViewById<LinearLayout>(com.prirolia.main.R.id.layout_setting).isSelected = (index == 3)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //重新初始化状态栏
        ImmersionBar.with(this).init()
    }

}
