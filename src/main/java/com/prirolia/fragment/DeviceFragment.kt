/*
 * Shows one room's devices in a grid, or an empty-state layout when there are none, and hands
 * device actions on to an OnOperationListener. The device list arrives through setDeviceList.
 * Later single-device changes come through upData, which swaps the matching entry in place and
 * redraws through initData after a one-second delay; upData only acts once setRoomBean has given
 * it a room. A tap opens the device's own screen through DeviceIntentUtil, while long-press and
 * power taps go to separate listener objects, and the long-press one is given this fragment.
 */
package com.prirolia.fragment

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prirolia.adapter.HomeDeviceAdapter
import com.prirolia.interfaces.CallBackListener_basebean_position
import com.prirolia.interfaces.OnOperationListener
import com.prirolia.screen.AutoFragment
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.RoomBean
import com.prirolia.utils.DeviceIntentUtil
import com.prirolia.utils.Tool_Utlis
import com.zhizun.smart.R
import com.prirolia.main.R as MainR

class DeviceFragment : AutoFragment() {
    @JvmField
    var listener: OnOperationListener? = null

    /**
     * The bean from the last item tap, which the long-press menu actions read back through their
     * owner; reading it before any tap has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseBean: BaseBean

    private var roomBean: RoomBean? = null

    /**
     * Grid span count set by initView from the orientation; any orientation other than landscape
     * leaves it at 2.
     */
    private var column = 2

    private var adapter = HomeDeviceAdapter()

    private var deviceLists: MutableList<BaseBean> = mutableListOf()

    /**
     * Bound to the looper of the thread that creates the fragment; its only use is delaying
     * initData after upData.
     */
    private val hander = Handler()

    /**
     * Menu labels whose order matches positions 0 to 3 in DeviceLongClickDialogListener: move, add
     * to the common list, rename, delete.
     */
    @JvmField
    val arrays: MutableList<String> = mutableListOf(
        Tool_Utlis.getResString(R.string.o_move),
        Tool_Utlis.getResString(R.string.o_add_common_list),
        Tool_Utlis.getResString(R.string.o_modify_name),
        Tool_Utlis.getResString(R.string.o_device_delete)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_device, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both steps look views up with requireView, which works here because onCreateView has
        // already returned the layout.
        initView()
        initData()
    }

    private fun initView() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            column = 2
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            column = 4
        }
        requireView().findViewById<RecyclerView>(MainR.id.recyclerView).layoutManager =
            GridLayoutManager(activity, column)
        requireView().findViewById<RecyclerView>(MainR.id.recyclerView).adapter = adapter
        adapter.setOnItemListener(object : CallBackListener_basebean_position {
            override fun callBack(view: View, baseBean: BaseBean, position: Int) {
                this@DeviceFragment.baseBean = baseBean
                // An offline device of type 0xfe only gets a tip toast and does not open its
                // screen; every other device opens it.
                if (baseBean.type == 0xfe && baseBean.isOnline == false) {
                    Tool_Utlis.showToast(Tool_Utlis.context.resources.getString(R.string.o_tip_device_identical_wifi_can_be_controlled))
                } else {
                    DeviceIntentUtil.jump((activity ?: Tool_Utlis.context) as Activity, baseBean)
                }
            }

        })
        adapter.setOnItemLongListener(DeviceLongClickListener(this))
        adapter.setOnItemPowerListener(DevicePowerClickListener())
    }

    fun initData() {
        // Also reached from the delayed upData redraw, which can fire when the view is gone; in
        // that case it does nothing.
        if (view == null) return
        adapter.datas = deviceLists
        if (deviceLists.size == 0) {
            requireView().findViewById<LinearLayout>(MainR.id.layout_no_device)?.visibility =
                View.VISIBLE

            requireView().findViewById<RecyclerView>(MainR.id.recyclerView)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(MainR.id.layout_no_device)?.visibility =
                View.GONE

            requireView().findViewById<RecyclerView>(MainR.id.recyclerView)?.visibility =
                View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Drops a pending delayed initData so it does not run after the fragment is gone.
        hander.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun setRoomBean(roomBean: RoomBean) {
        this.roomBean = roomBean
    }

    /**
     * Keeps the caller's list itself rather than a copy, so upData's in-place replacements also
     * change that list. Without a view (not created yet or destroyed) only the list is kept;
     * onActivityCreated's initData shows it.
     */
    fun setDeviceList(datas: MutableList<BaseBean>) {
        this.deviceLists = datas
        if (view == null) return
        if (datas.size == 0) {
            adapter.datas = mutableListOf()

            if (requireView().findViewById<RecyclerView>(MainR.id.recyclerView)?.visibility == View.VISIBLE)
                requireView().findViewById<RecyclerView>(MainR.id.recyclerView)?.visibility =
                    View.GONE

            if (requireView().findViewById<LinearLayout>(MainR.id.layout_no_device)?.visibility == View.GONE)
                requireView().findViewById<LinearLayout>(MainR.id.layout_no_device)?.visibility =
                    View.VISIBLE
        } else {
            adapter.datas = deviceLists

            if (requireView().findViewById<RecyclerView>(MainR.id.recyclerView)?.visibility == View.GONE)
                requireView().findViewById<RecyclerView>(MainR.id.recyclerView)?.visibility =
                    View.VISIBLE

            if (requireView().findViewById<LinearLayout>(MainR.id.layout_no_device)?.visibility == View.VISIBLE)
                requireView().findViewById<LinearLayout>(MainR.id.layout_no_device)?.visibility =
                    View.GONE
        }
    }

    fun setOperationListener(listener: OnOperationListener) {
        this.listener = listener
    }

    fun upData(baseBean: BaseBean) {
        if (roomBean == null)
            return
        // Updates for other rooms are ignored, because the bean's groupid must equal this room's
        // id.
        if (baseBean.groupid != roomBean?.id) {
            return
        }
        var removeIndex = -1
        // The loop never stops early, so if several entries share an sn, the last one is replaced.
        for (item in deviceLists.withIndex()) {
            if (item.value.sn == baseBean.sn) {
                removeIndex = item.index
            }
        }
        if (removeIndex == -1)
            return
        // Removing and adding at the same index keeps the order. For example, with sns [A, B, C],
        // an update for B puts the new bean at index 1.
        deviceLists.removeAt(removeIndex)
        deviceLists.add(removeIndex, baseBean)
        // Clearing pending posts first makes a burst of updates within one second produce a single
        // initData, one second after the last update.
        hander.removeCallbacksAndMessages(null)
        hander.postDelayed({
            initData()
        }, 1000)
    }
}
